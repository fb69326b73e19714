/*
 * Marker type with no members; SDKManager stores objects of this type by key.
 */
package com.alravel.unitysdk.manager;

public interface IManager {
}
