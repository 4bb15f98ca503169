package com.taobao.taolive.qa;

public final class R {


    public static final class layout {


        public static final int taolive_million_baby_component_answer = 2131559494;
        public static final int taolive_million_baby_component_late = 2131559495;
        public static final int taolive_million_baby_component_result = 2131559496;
        public static final int taolive_million_baby_component_revive = 2131559497;
        public static final int taolive_million_baby_controller = 2131559498;
        public static final int taolive_million_baby_progress = 2131559499;
        public static final int taolive_million_baby_rootview = 2131559500;
        public static final int taolive_million_baby_sponsor_view = 2131559501;

        public layout() {
        }
    }

    public static final class drawable {
        public static final int tblive_million_baby_answer_title_bg_black = 2131232388;
        public static final int tblive_million_baby_answer_title_bg_green = 2131232389;
        public static final int tblive_million_baby_answer_title_bg_red = 2131232390;
        public static final int tblive_million_baby_answer_title_leaf = 2131232391;
        public static final int tblive_million_baby_answer_title_normal = 2131232392;
        public static final int tblive_million_baby_answer_title_right = 2131232393;
        public static final int tblive_million_baby_answer_title_watching = 2131232394;
        public static final int tblive_million_baby_answer_title_wrong = 2131232395;
        public static final int taolive_million_baby_button_background = 2131232376;
        public static final int taolive_million_baby_controller_title_background = 2131232377;
        public static final int taolive_million_baby_pass_button_background = 2131232378;
        public static final int taolive_million_baby_progress_mine = 2131232379;
        public static final int taolive_million_baby_progress_normal = 2131232380;
        public static final int taolive_million_baby_progress_right = 2131232381;


        public drawable () {
        }
    }

    public static final class string {
        public static final int taolive_qa_no_answer = 2131887621;
        public static final int taolive_qa_num_billion = 2131887622;
        public static final int taolive_qa_get_sponsor = 2131887618;
        public static final int taolive_qa_error = 2131887617;
        public static final int taolive_qa_end = 2131887616;
        public static final int taolive_qa_continue = 2131887615;
        public static final int taolive_qa_answered = 2131887614;
        public static final int taolive_qa_person_num = 2131887633;
        public static final int taolive_qa_pass_btn_tex = 2131887632;
        public static final int taolive_qa_pass = 2131887631;
        public static final int taolive_qa_out_some_right = 2131887630;
        public static final int taolive_qa_out_result2 = 2131887629;
        public static final int taolive_qa_out_result1 = 2131887628;
        public static final int taolive_qa_out_no_right = 2131887627;
        public static final int taolive_qa_num_thou = 2131887624;
        public static final int taolive_qa_num_million = 2131887623;
        public static final int taolive_qa_num_wan = 2131887625;
        public static final int taolive_qa_num_yi = 2131887626;
        public static final int taolive_qa_late_title = 2131887620;
        public static final int taolive_qa_late_msg = 2131887619;
        public static final int taolive_qa_watching = 2131887642;
        public static final int taolive_qa_unlimit_success = 2131887641;
        public static final int taolive_qa_submit_fail = 2131887640;
        public static final int taolive_qa_share_get_revive = 2131887639;
        public static final int taolive_qa_revive_atuo = 2131887636;
        public static final int taolive_qa_revive_fail = 2131887637;
        public static final int taolive_qa_result = 2131887634;
        public static final int taolive_qa_revive = 2131887635;
        public static final int taolive_qa_revive_title = 2131887638;


        public string() {
        }
    }

    public static final class color {

        public static final int taoliveqa_title_red = 2131100526;
        public static final int taoliveqa_title_watching_color = 2131100527;
        public static final int taoliveqa_title_white = 2131100528;
        public color() {
        }
    }
    public static final class id {

        public static final int late_img_parent = 2131363403;
        public static final int late_continue = 2131363402;
        public static final int content_layout = 2131362520;
        public static final int result_share_button = 2131364585;


        public static final int result_continue = 2131364584;

        public static final int title_layout = 2131365235;

        public static final int progress_progress = 2131364456;
        public static final int progress_count = 2131364452;
        public static final int progress_title = 2131364459;
        public static final int pass_button = 2131364238;
        public static final int title_name = 2131365237;
        public static final int title_img = 2131365233;
        public static final int sponsor_tips = 2131364908;
        public static final int sponsor_img = 2131364905;
        public static final int sponsor_name = 2131364907;
        public static final int sponsor_layout = 2131364906;
        public static final int controller_background = 2131362527;
        public static final int answer_progress0 = 2131362112;
        public static final int answer_progress1 = 2131362113;
        public static final int answer_progress2 = 2131362114;
        public static final int answer_subject = 2131362115;
        public static final int result_tips = 2131364586;
        public static final int revive_img = 2131364591;
        public static final int title_ll = 2131365236;

        public id() {
        }
    }

    public static final class raw {
        public static final int countdown1 = 2131820547;
        public static final int countdown2 = 2131820548;
        public static final int timeout = 2131820581;
        public static final int revive = 2131820569;
        public static final int answer = 2131820545;
        public static final int topic = 2131820582;
        public static final int unable = 2131820583;
        public static final int wrong = 2131820585;
        public raw() {
        }
    }

}
