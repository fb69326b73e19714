/*
 * Holds an optional TextView and ImageButton; setId gives whichever is non-null the same view id.
 */
package org.lanlavel.lib;

import android.widget.ImageButton;
import android.widget.TextView;

class Holder { 
	TextView tv = null; 
	ImageButton ibtn = null; 
	
	void setId(int id) { 
		if(tv != null) { 
			tv.setId(id); 
		} 
		if(ibtn != null) { 
			ibtn.setId(id); 
		} 
	} 
}
