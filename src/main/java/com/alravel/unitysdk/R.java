package com.alravel.unitysdk;

public final class R {
	public static final class style {
		public static int primaryStyleId = 2130903040;
		public static int secondaryStyleId = 2130903041;
	}
	public static final class string {
		public static int stringResourceId = 2130837504;
	}
	public static final class attr {
	    
	}
}
