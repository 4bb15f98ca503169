package com.taobao.android.jarviswe;

public final class R {

    public static final class id {
        public static final int dai_config_version = 2131362569;
        public static final int database_info = 2131362575;
        public static final int datachannel_info = 2131362576;
        public static final int datachannel_read_enabled = 2131362577;
        public static final int datachannel_write_enabled = 2131362578;
        public static final int dccache_delete = 2131362580;
        public static final int dccache_delete_all = 2131362581;
        public static final int dccache_insert = 2131362582;
        public static final int dccache_root = 2131362583;
        public static final int dccache_select = 2131362584;
        public static final int dccache_total_count = 2131362585;
        public static final int delete_model_button = 2131362595;
        public static final int delete_resource_button = 2131362596;
        public static final int downgrade = 2131362716;
        public static final int external_space = 2131362817;
        public static final int igraph_read = 2131363205;
        public static final int igraph_write = 2131363206;
        public static final int internal_space = 2131363281;
        public static final int maxcompute_enabled = 2131363668;
        public static final int md5 = 2131363669;
        public static final int model_file = 2131363716;
        public static final int model_info = 2131363717;
        public static final int model_root = 2131363718;
        public static final int name = 2131363870;
        public static final int resource_file = 2131364581;
        public static final int resource_file_root = 2131364582;
        public static final int runCompute_button = 2131364628;
        public static final int run_button = 2131364629;
        public static final int sdk_version = 2131364679;
        public static final int so_lib = 2131364862;
        public static final int so_tip = 2131364863;
        public static final int storage_info = 2131364949;
        public static final int supported_abis = 2131364968;
        public static final int tair_read = 2131365042;
        public static final int tair_write = 2131365043;
        public static final int template_info = 2131365061;
        public static final int tensorflow_enabled = 2131365065;
        public static final int user_id = 2131365629;
        public static final int usertrack_delete = 2131365632;
        public static final int usertrack_delete_all = 2131365633;
        public static final int usertrack_insert = 2131365634;
        public static final int usertrack_root = 2131365635;
        public static final int usertrack_select = 2131365636;
        public static final int usertrack_total_count = 2131365637;
        public static final int ut_event_ids = 2131365638;
        public static final int ut_read_enabled = 2131365639;
        public static final int ut_write_enabled = 2131365640;
        public static final int utdid = 2131365641;
        public static final int windvane_info = 2131365820;
    }

    public static final class layout {
        public static final int dai_activity_test = 2131558679;
        public static final int dai_activity_test_database = 2131558680;
        public static final int dai_activity_test_datachannel = 2131558681;
        public static final int dai_activity_test_model = 2131558682;
        public static final int dai_activity_test_storage = 2131558683;
        public static final int dai_activity_test_windvane = 2131558684;
        public static final int dai_item_model = 2131558685;
        public static final int tbsearch_jarvis_test_template = 2131559504;
    }

    public static final class string {
        public static final int app_name = 2131886401;
    }

    public static final class style {
        public static final int DAIDetailItem = 2131951890;
        public static final int DAIDetailItemLabelText = 2131951891;
        public static final int DAIDetailItemValueText = 2131951892;
        public static final int DAIItem = 2131951893;
        public static final int DAIItemLine = 2131951894;
        public static final int DAIItemPrimaryText = 2131951895;
        public static final int DAIItemSecondText = 2131951896;
        public static final int DAISectionItem = 2131951897;
    }
}
