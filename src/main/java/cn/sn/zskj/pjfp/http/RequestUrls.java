/*
 * Collects the server addresses the app calls or loads as string constants; being interface fields
 * they are implicitly public static final, and as constant expressions they are inlined into the
 * code that uses them. Most are built by appending a path to HTTP_BASE_URL, so changing that one
 * value moves them all. A few near the end spell out the full address instead and would not follow
 * such a change.
 */
package cn.sn.zskj.pjfp.http;

public interface RequestUrls {

    /**
     * Scheme and host with no trailing slash, so each path appended below starts with its own
     * slash.
     */
    String HTTP_BASE_URL = "http://www.charity-portal.example";

    /**
     * Kept separately from HTTP_BASE_URL and not derived from it, so a change of host has to be
     * made in both.
     */
    String HTTP_DOMAIN = "www.charity-portal.example";

    String HTTP_LOGIN_URL = HTTP_BASE_URL + "/user/login";

    String HTTP_REGISTER_URL = HTTP_BASE_URL + "/user/regist";

    String HTTP_SEND_SMS_CODE_URL = HTTP_BASE_URL + "/sms/send";

    String HTTP_FORGET_PWD_PAGE_URL = HTTP_BASE_URL + "/mobile/member/forget_password.html";

    String HTTP_FORGET_PWD_FINDBACK_URL = HTTP_BASE_URL + "/user/reset";

    String HTTP_MODIFY_PWD_URL = HTTP_BASE_URL + "/mobile/member/reset_password.html";

    String HTTP_REGISTER_PAGE_URL = HTTP_BASE_URL + "/mobile/member/register.html";

    String HTTP_SEARCH_POORPEOPLE_URL = HTTP_BASE_URL + "/mobile/helpTeam/index.html";

    String HTTP_SEARCH_PROJECT_URL = HTTP_BASE_URL + "/mobile/helpTeam/help_project.html";

    String HTTP_SEARCH_NEWS_URL = HTTP_BASE_URL + "/mobile/helpPublicity/search_news.html";

    String HTTP_GROUP_LIST_URL = HTTP_BASE_URL + "/team/teamList";

    String HTTP_GROUP_DETAIL_URL = HTTP_BASE_URL + "/groupDetail/queryBygroup";

    String HTTP_PROJECT_LOG_TO_DETAIL_URL = HTTP_BASE_URL + "/mobile/helpTeam/help_details.html";

    /**
     * Ends with a slash, so a value the caller appends becomes the last path segment; the same
     * holds for the other addresses below that end in a slash.
     */
    String HTTP_QUERY_USER_CAN_REGISTER_URL = HTTP_BASE_URL + "/user/queryUser/";

    String HTTP_KNOW_US_URL = HTTP_BASE_URL + "/mobile/about/index.html";

    String HTTP_PROPOSAL_URL = HTTP_BASE_URL + "/mobile/about/about_idea.html";

    String HTTP_SEARCH_URL = HTTP_BASE_URL + "/mobile/search/index.html"; // H5的搜索界面

    String HTTP_PROJECT_DETAILS_URL = HTTP_BASE_URL + "/mobile/project/project_details.html"; // 项目详情界面(H5)

    String HTTP_EDIT_HELPER_INFO_URL = HTTP_BASE_URL + "/person/edit";

    String HTTP_POST_HELPER_INFO_URL = HTTP_BASE_URL + "/person/add";

    String HTTP_QUERY_HELPER_INFO_URL = HTTP_BASE_URL + "/person/detailByUid/";

    String HTTP_POOR_PEOPLE_DETAIL_URL = HTTP_BASE_URL + "/mobile/helpTeam/poor_people_info.html";

    String HTTP_QUERY_POOR_PEOPLE_INFO_URL = HTTP_BASE_URL + "/poverty/getByUser/";

    String HTTP_GET_TOWN_DATAS_URL = HTTP_BASE_URL + "/location/listByPid/"; // 获取定点镇或村的相关数据

    String HTTP_UPLOAD_PIC_URL = HTTP_BASE_URL + "/upload/fj";

    String HTTP_POST_POOR_PEOPLE_INFO_URL = HTTP_BASE_URL + "/poverty/addPovertyObj";

    String HTTP_EDIT_POOR_PEOPLE_INFO_URL = HTTP_BASE_URL+"/poverty/updatePovertyObj";

    String HTTP_POOR_REASON_URL = HTTP_BASE_URL+"/poverty/queryPovertyCriteria";

    /**
     * Same page as HTTP_PROJECT_LOG_TO_DETAIL_URL.
     */
    String HTTP_COUPLE_HELPER_DETAIL_URL = HTTP_BASE_URL+"/mobile/helpTeam/help_details.html";

    String HTTP_COUPLE_HELP_CONDITION_URL = HTTP_BASE_URL + "/person/querySupport"; // 帮扶是否满员

    String HTTP_HELP_PROJECT_LOG_URL = HTTP_BASE_URL + "/fplogs/listAll";

    String HTTP_HELP_TYPE_URL = HTTP_BASE_URL + "/category/list";

    String HTTP_HELP_PROJECT_URL = HTTP_BASE_URL + "/project/list";

    /**
     * Same address as HTTP_HELP_PROJECT_URL; the two constants are separate, so editing one leaves
     * the other unchanged.
     */
    String HTTP_HELP_PROJECT_FINISHED_URL = HTTP_BASE_URL + "/project/list";

    String HTTP_APPLY_COUPLE_HELP_URL = HTTP_BASE_URL + "/project/addProject";

    String HTTP_SPECIAL_HELP_LIST_URL = HTTP_BASE_URL + "/crowd/specialList";

    /**
     * Already carries a query string, so further parameters must be joined with & rather than ?.
     */
    String HTTP_SPECIAL_HELP_OBJECT_URL = HTTP_BASE_URL + "/mobile/helpTeam/index.html?specialId=-2";

    String HTTP_SPECIAL_HELP_WHICH_HELP_RECORDS_URL = HTTP_BASE_URL + "/support/listAll";

    String HTTP_SEND_MONEY_PUBLICITY_URL = HTTP_BASE_URL + "/crowd/giveMoneyList";

    /**
     * Same address as HTTP_SPECIAL_HELP_WHICH_HELP_RECORDS_URL.
     */
    String HTTP_SPECIAL_HELP_PUBLICITY_URL = HTTP_BASE_URL + "/support/listAll";

    String HTTP_BANNER_LIST_URL = HTTP_BASE_URL + "/index/list";

    /**
     * Written out in full rather than built from HTTP_BASE_URL, as are the other literal addresses
     * below, so a change to the base address has to be repeated here.
     */
    String HTTP_CIRCLE_URL = "http://www.charity-portal.example/mobile/community/index.html";

    String HTTP_PUBLICITY_URL = "http://www.charity-portal.example/mobile/helpPublicity/index.html";

    String HTTP_FOUNDATION_URL = "http://www.charity-portal.example/mobile/news/foundation.html";

    String HTTP_HELPCENTER_URL = "http://www.charity-portal.example/mobile/member/index.html";

    /**
     * Same page as HTTP_SEARCH_POORPEOPLE_URL; likewise HTTP_HELP_PROJECT_LIST_URL and
     * HTTP_HELP_NEWS_URL repeat HTTP_SEARCH_PROJECT_URL and HTTP_SEARCH_NEWS_URL.
     */
    String HTTP_GIVE_HELP_URL = HTTP_BASE_URL + "/mobile/helpTeam/index.html";

    String HTTP_HELP_PROJECT_LIST_URL = HTTP_BASE_URL + "/mobile/helpTeam/help_project.html";

    String HTTP_HELP_NEWS_URL = HTTP_BASE_URL + "/mobile/helpPublicity/search_news.html";

    String HTTP_DONATION_URL = HTTP_BASE_URL + "/mobile/project/offer.html";

    String HTTP_GET_VERSION_URL = HTTP_BASE_URL + "/appUpdate/android";

    String HTTP_SPECIAL_AID_LOGIN_URL = HTTP_BASE_URL + "/mobile/SpecialAid/index.html";

    String HTTP_SPECIAL_AID_NOT_LOGIN_URL = HTTP_BASE_URL + "/mobile/SpecialAid/anonymity_offer.html";

    String HTTP_DONATE_FOUND_NOT_LOGINED_URL = HTTP_BASE_URL + "/mobile/foundationHelp/anonymity_offer.html";

    String HTTP_DONATE_FOUND_LOGINED_URL = HTTP_BASE_URL + "/mobile/foundationHelp/index.html";

    String HTTP_DONATION_LIST_URL = HTTP_BASE_URL +"/donation/donationPublicList";

    String HTTP_DONATION_SUM_LIST_URL = HTTP_BASE_URL + "/donation/donationPersonTotal";

    String HTTP_SETTINGS_TO_H5_URL = "http://www.charity-portal.example/mobile/member/setting.html";

    String HTTP_ACCURATE_URL = "http://www.charity-portal.example/mobile/search/search_helpfulPeople.html"; // 精准搜索资助人

    String HTTP_HOW2HELP_URL = "http://www.charity-portal.example/mobile/about/howHelp.html";

    /**
     * Same address as HTTP_ACCURATE_URL, kept as a separate literal.
     */
    String HTTP_SEARCH_HELPFULPEOPLE_URL = "http://www.charity-portal.example/mobile/search/search_helpfulPeople.html"; // 搜索帮帮界面网址
}
