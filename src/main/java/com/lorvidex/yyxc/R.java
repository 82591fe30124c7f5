package com.lorvidex.yyxc;

/**
 * Resource identifiers for package com.lorvidex.yyxc.
 */
public final class R {
	public static final class attr {

	}

	public static final class drawable {
		public static final int icon = 0x7f020000; // com.lorvidex.yyxc.R
		public static final int screen = 0x7f020001; // com.lorvidex.yyxc.R
	}

	public static final class string {
		public static final int activity_name = 0x7f040002; // com.lorvidex.yyxc.R
		public static final int app_name = 0x7f040000; // com.lorvidex.yyxc.R
		public static final int launcher_name = 0x7f040001; // com.lorvidex.yyxc.R
		
		//Xiaomi update string;
		public static final int xiaomi_bytes_unit = 0x7f040007;
		public static final int xiaomi_external_storage_unavailable = 0x7f040006;
		public static final int xiaomi_kilobytes_unit = 0x7f040008;
		public static final int xiaomi_megabytes_unit = 0x7f040009;
		public static final int xiaomi_update_dialog_message = 0x7f040004;
		public static final int xiaomi_update_dialog_message_diff = 0x7f040005;
		public static final int xiaomi_update_dialog_title = 0x7f040003;
	}
	
	public static final class xml{
		public static final int config = 2130903040;
	}
}
