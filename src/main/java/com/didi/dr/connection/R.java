package com.didi.dr.connection;

public final class R {

	public static final class string {
		private string() {
		}


		public static final int start_activity_failed = 2131755944;

		public final static int app_name = 2131755113;

		public final static int device = 2131755189;

	}
}
