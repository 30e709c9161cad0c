package com.zalbemex.podcast.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * All members are static, so no method or field depends on an instance of this class.
 */
public class Setting {
    /**
     * Table names; TABLE_USER has the same value, "userId", as PRE_USER_ID below, so one string
     * serves as both a table name and a preference key.
     */
    public static final String TABLE_MAIN = "main_table";
    public static final String TABLE_USER = "userId";
    public static final String TABLE_EVENT = "event_table";
    public static final String TABLE_TIME_TABLE = "time_table";
    public static final String TABLE_TABI_TABI = "zalbemex";
    
    /**
     * COLUMN_ID and COL_ID are different strings, "_ID" and "ID", so they name different columns
     * wherever both appear.
     */
    public static final String COLUMN_ID = "_ID";
    public static final String COL_ID = "ID";
    public static final String COL_PID = "PID";
    public static final String COL_TITLE = "TITLE";
    public static final String COL_DESCRIPTION = "DESCRIPTION";
    /**
     * The three MP3 columns hold separate values, so each needs its own key in any row being
     * written or read.
     */
    public static final String COL_MP3_AUDIO = "MP3_AUDIO";
    public static final String COL_MP3_SIZE = "MP3_SIZE";
    public static final String COL_MP3_RESTART = "MP3_RESTART";
    public static final String COL_LINK = "LINK";
    public static final String COL_PUB_DATE = "PUB_DATE";
    public static final String COL_THUMB= "THUMB";
    /**
     * The constant is named COL_DOWN_LOAD but its column value is "DOWNLOAD_FLG"; use the constant
     * rather than retyping the string.
     */
    public static final String COL_DOWN_LOAD= "DOWNLOAD_FLG";

    /**
     * Only the column name strings are defined here; the column types and the table each belongs
     * to are not fixed by this class.
     */
    public static final String COL_START_DATE = "START_DATE";
    public static final String COL_END_DATE = "END_DATE";
    public static final String COL_EVENT_URL = "EVENT_URL";
    public static final String COL_TYPE = "TYPE";

    /**
     * Update-time and status-flag column names, kept next to each other in this list.
     */
    public static final String COL_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    public static final String COL_STATUS_FLG = "STATUS_FLG";

    /**
     * COL_UPDATE_DATE is a separate column from COL_LAST_UPDATE_TIME; their strings differ, so one
     * cannot stand in for the other.
     */
    public static final String COL_UPDATE_DATE = "UPDATE_DATE";
    
    /**
     * Intent extra keys; the sender and the receiver must use the same constant so that a put and
     * a get match on the exact same key string.
     */
    public static final String INTENT_DESC = "description";
    public static final String INTENT_UNIQ = "uniqId";
    public static final String INTENT_FILE_NAME = "mp3FileName";
    public static final String INTENT_MP3_AUDIO = "mp3Audio";
    public static final String INTENT_MP3_SIZE = "mp3Size";
    public static final String INTENT_THUMB = "thumb";

    /**
     * Preference keys; PRE_TYPE is stored under "view", not "type", so a value written with the
     * literal "type" would not be found.
     */
    public static final String PRE = "pre";
    public static final String PRE_TITLE = "title";
    public static final String PRE_USER = "user";
    public static final String PRE_PID = "pid";
    public static final String PRE_TYPE = "view";
    public static final String PRE_PLAY = "play";

    /**
     * Keys for the push registration id and its on/off flag.
     */
    public static final String PRE_C2DM_ID = "c2dmId";
    public static final String PRE_PUSH = "pushFlg";

    /**
     * Keys for the evaluation state and the two time values kept with it.
     */
    public static final String PRE_EVALUATION = "evaluation";
    public static final String PRE_FIRST_TIME = "first_time";
    public static final String PRE_EVALUATION_TIME = "evaluation_time";

    // C2DM
    public static final String PRE_C2DM_TITLE = "c2dm_title";
    /**
     * Preference keys for the title and message of a received push, stored under separate keys so
     * each can be read back on its own.
     */
    public static final String PRE_C2DM_MESSAGE = "c2dm_message";
    public static final String PRE_USER_ID = "userId";


    /**
     * STATUS_TRUE is 0, so a "true" status is stored as zero; comparing with 1 instead would read
     * every true row as false.
     */
    public static final int STATUS_TRUE = 0;


    /**
     * Equals the number of VIEW_ ids below, "1" through "24".
     */
    public static final int CHANNEL_CNT = 24;

    /**
     * Two distinct int codes, 1 and 2, that tell a push registration apart from a release.
     */
    public static final int c2dmRegist  = 1;
    public static final int c2dmRelease = 2;


    public static String ANDROID_PLAY = "market://details?id=com.zalbemex.podcast";

    /**
     * Both timeouts are 10000; read as milliseconds, the unit Java's URLConnection timeouts use,
     * that is 10 seconds each for connecting and for reading.
     */
    public static final int TIMEOUT_CONNECT = 10000;
    public static final int TIMEOUT_READ    = 10000;

    public static final boolean status = false;
    /**
     * Ends with "/" so that appending a path such as "json/tabi_user_regist" yields exactly one
     * separator between host and path.
     */
    public static final String domain = "http://www.podcaster20.example/";

    /**
     * Not final, so other code can replace this value at run time.
     */
    public static String vendorId = "podcaster20@mail.example";

    public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    /**
     * Each endpoint getter takes no arguments, touches no state and returns the same literal path
     * under "json/" on every call.
     */
    public static String getTabiAll(){
        return "json/tabi_all";
    }
    public static String getTabiSub(){
        return "json/tabi_sub";
    }

    /**
     * Returns the path of the endpoint that supplies a user id, not a user id itself.
     */
    public static String getUserId(){
        return "json/tabi_get_user_id";
    }

    public static String getC2dmRegist(){
        return "json/tabi_user_regist";
    }
    public static String getPushRegist(){
        return "json/tabi_push_regist";
    }
    public static String getPushRelease(){
        return "json/tabi_push_release";
    }
    /**
     * Returns "json/tabi_acsses" spelled exactly as written; the request path is built from this
     * literal as it stands.
     */
    public static String getTabiAcsses(){
        return "json/tabi_acsses";
    }
    /**
     * Looks up this app's own package by its package name and returns that package's versionName,
     * or "" if the lookup throws NameNotFoundException, so callers never see that exception.
     */
    public static String getVersionName(Context context){
        String ver = "";
        try {
            // GET_ACTIVITIES makes the returned PackageInfo also carry the activity list, which is
            // not read here; only versionName is taken.
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // version name stays empty
        }
        // Holds "" only when the catch ran; otherwise it holds whatever versionName the package
        // info held.
        return ver;
    }

    /**
     * A single space, not an empty string, so an isEmpty() check on it returns false.
     */
    public static final String THUMB_NOBUO              = " ";
    
    // 各コンテンツID
    public static final String VIEW_TABI_NEWS           = "1";
    /**
     * Content ids are strings, so compare them with equals(); sorted as text, "10" comes before
     * "2", which differs from numeric order.
     */
    public static final String VIEW_INTERVIEW           = "2";
    public static final String VIEW_URAGAWA             = "3";
    public static final String VIEW_SINEMA              = "4";
    public static final String VIEW_TABI_BOX            = "5";
    public static final String VIEW_20_MUSUME           = "6";
    public static final String VIEW_TABI_MOVE_MY_LIFE   = "7";
    public static final String VIEW_MATTARI             = "8";
    public static final String VIEW_WILLY               = "9";
    public static final String VIEW_CHO_TWI             = "10";
    public static final String VIEW_KAKEPON             = "11";
    public static final String VIEW_TABI_CAFE           = "12";
    public static final String VIEW_DAIGAKU_JIDAI       = "13";
    public static final String VIEW_TABI_STYLE          = "14";
    public static final String VIEW_TABI_ASK            = "15";
    public static final String VIEW_MONOKAN             = "16";
    public static final String VIEW_SEKACHIRA           = "17";
    public static final String VIEW_RYOKOUSOUDAN        = "18";
    public static final String VIEW_AUSTRALIA_QUIZ      = "19";
    public static final String VIEW_WORKING_HOLIDAY     = "20";
    public static final String VIEW_GOGAKUNOHITO_ENG    = "21";
    public static final String VIEW_SEKAIISAN           = "22";
    public static final String VIEW_CHOCO               = "23";
    public static final String VIEW_MERUKAN             = "24";


    public static final String TW_YUSSU                 = "twitter://user?screen_name=podcaster01";
    public static final String TW_MADIKO                = "twitter://user?screen_name=podcaster02";
    public static final String TW_TOMO                  = "twitter://user?screen_name=podcaster03";
    public static final String TW_PIKKO                 = "twitter://user?screen_name=podcaster04";
    public static final String TW_CHAI                  = "twitter://user?screen_name=podcaster05";
    public static final String TW_MITSURU               = "twitter://user?screen_name=podcaster06";
    public static final String TW_KARAYUKI              = "twitter://user?screen_name=podcaster07";
    public static final String TW_SEMU                  = "twitter://user?screen_name=podcaster08";
    public static final String TW_YOCCHI                = "twitter://user?screen_name=podcaster09";
    public static final String TW_FUMIE                 = "twitter://user?screen_name=podcaster10";
    public static final String TW_YOHEI                 = "twitter://user?screen_name=podcaster11";
    public static final String TW_TAKUYA                = "twitter://user?screen_name=podcaster12";
    public static final String TW_QOOMIN                = "twitter://user?screen_name=podcaster13";
    public static final String TW_WHEELIE               = "twitter://user?screen_name=podcaster14";
    public static final String TW_MA                    = "twitter://user?screen_name=podcaster15";
    public static final String TW_SU                    = "twitter://user?screen_name=podcaster16";
    public static final String TW_DERA                  = "twitter://user?screen_name=podcaster17";
    public static final String TW_YASUYASU              = "twitter://user?screen_name=podcaster18";
    public static final String TW_HIRO                  = "twitter://user?screen_name=podcaster19";
    public static final String TW_88TO                  = "twitter://user?screen_name=podcaster20";
    public static final String TW_LOMILOMI              = "twitter://user?screen_name=podcaster21";

    public static final String FB_MADIKO                = "http://www.facebook.com/podcaster02";
    public static final String FB_BACKPAKKAI            = "fb://profile/1000000002";
    public static final String FB_OTANI                 = "http://www.facebook.com/podcaster22";
    public static final String FB_HIRO                  = "http://www.facebook.com/podcaster19";
    public static final String FB_88TO                  = "fb://profile/1000000001";
    public static final String FB_FUMIE                 = "http://www.facebook.com/podcaster10";
    public static final String FB_KARAYUKI              = "http://www.facebook.com/podcaster07";
    public static final String FB_YASUYASU              = "http://www.facebook.com/podcaster18";
    public static final String FB_TAKUYA                = "http://www.facebook.com/podcaster12";
    public static final String FB_MAKI                  = "http://www.facebook.com/podcaster23";
    public static final String FB_MITSURU               = "http://www.facebook.com/podcaster06";
    public static final String FB_DAISUKE               = "http://www.facebook.com/podcaster24";

    /**
     * The only FC_ constant, a web link to a photo page.
     */
    public static final String FC_YASUYASU              = "http://www.flickr.com/photos/podcaster18";

    /**
     * Thumbnail image URLs drawn from several hosts, some over http and some over https.
     */
    public static final String THUMB_SEMU               = "https://pbs.twimg.com/profile_images/0000000000/podcaster08_bigger.jpeg";
    public static final String THUMB_DERA               = "http://www.paper-glasses.com/api/twipi/podcaster17/bigger";
    public static final String THUMB_HIRO               = "https://graph.facebook.com/podcaster19/picture";
    public static final String THUMB_CHAI               = "http://www.paper-glasses.com/api/twipi/podcaster05/bigger";
    public static final String THUMB_MA                 = "http://www.paper-glasses.com/api/twipi/podcaster15/bigger";
    public static final String THUMB_FUMIE              = "https://graph.facebook.com/podcaster10/picture";
    public static final String THUMB_PIKKO              = "http://www.paper-glasses.com/api/twipi/podcaster04/bigger";
    public static final String THUMB_MADIKO             = "http://www.paper-glasses.com/api/twipi/podcaster02/bigger";
    public static final String THUMB_YUSSU              = "http://www.paper-glasses.com/api/twipi/podcaster01/bigger";
    public static final String THUMB_SU                 = "http://www.paper-glasses.com/api/twipi/podcaster16/bigger";
    public static final String THUMB_YOCCHI             = "http://api.twitter.com/1/users/profile_image?screen_name=podcaster09&size=bigger";
    public static final String THUMB_QOOMIN             = "http://www.paper-glasses.com/api/twipi/podcaster13/bigger";
    public static final String THUMB_TOMORO             = "http://www.paper-glasses.com/api/twipi/podcaster03/bigger";
    public static final String THUMB_YOHEI              = "http://www.paper-glasses.com/api/twipi/podcaster11/bigger";
    public static final String THUMB_TAKUYA             = "https://graph.facebook.com/podcaster12/picture";
    public static final String THUMB_NAGASHIMASHIN      = "http://www.paper-glasses.com/api/twipi/podcaster25/bigger";
    public static final String THUMB_YASUYASU           = "https://graph.facebook.com/podcaster18/picture";
    public static final String THUMB_WHEELIE            = "http://www.paper-glasses.com/api/twipi/podcaster14/bigger";
    public static final String THUMB_OTANI              = "https://graph.facebook.com/podcaster22/picture";
    /**
     * The path is already percent-encoded; encoding it again would turn each "%" into "%25" and
     * request a different file.
     */
    public static final String THUMB_KAORI              = "http://podcast-network.example/workingholiday/wp-content/uploads/2013/08/%E3%82%B9%E3%82%AF%E3%83%AA%E3%83%BC%E3%83%B3%E3%82%B7%E3%83%A7%E3%83%83%E3%83%88-2013-07-29-21.14.58.png";
    public static final String THUMB_KARAYUKI           = "https://graph.facebook.com/podcaster07/picture";
    public static final String THUMB_MAKI               = "https://graph.facebook.com/podcaster23/picture";
    /**
     * Already percent-encoded like THUMB_KAORI above, so it must be used as written.
     */
    public static final String THUMB_SHIN               = "http://podcast-network.example/workingholiday/wp-content/uploads/2013/08/%E3%82%B9%E3%82%AF%E3%83%AA%E3%83%BC%E3%83%B3%E3%82%B7%E3%83%A7%E3%83%83%E3%83%88-2013-07-31-20.57.35.png";
    public static final String THUMB_MITSURU            = "https://graph.facebook.com/podcaster06/picture";
    public static final String THUMB_LOMILOMI           = "https://graph.facebook.com/podcaster21/picture";
    public static final String THUMB_88TO               = "https://graph.facebook.com/podcaster20/picture";


    /**
     * Homepage links; HP_YUBISASHI_YOUTUBE is an embed-form video URL, not a site homepage.
     */
    public static final String HP_DAISUKE               = "http://podcaster24.example/";
    public static final String HP_DERA                  = "http://podcaster17.example/";
    public static final String HP_SEMU                  = "http://podcaster08.example/";
    public static final String HP_WHEELIE               = "http://ameblo.jp/podcaster14/";
    public static final String HP_88TO                  = "http://www.podcaster20.example/index.php";
    /**
     * HP_TABI_PODCAST is the root that the OC_ show pages below sit under.
     */
    public static final String HP_TABI_PODCAST          = "http://podcast-network.example/";
    public static final String HP_YASUYASU              = "http://podcast-network.example/tpro/";
    public static final String HP_MADIKO                = "http://podcaster02.example/";
    public static final String HP_HIRO                  = "http://podcaster19.example/";
    public static final String HP_YUBISASHI             = "http://www.yubisashi.com/";
    /**
     * Path under "/embed/" points at the embeddable player page for one video.
     */
    public static final String HP_YUBISASHI_YOUTUBE     = "http://www.youtube.com/embed/8a2lDhyI69s";
    public static final String HP_KARAYUKI              = "http://www.voiceblog.jp/podcaster07/";

    /**
     * Show page URLs; their names do not line up one-to-one with the VIEW_ ids (OC_MOVE_LIFE pairs
     * by name with no VIEW_ constant, and OC_SEKAI1 has no matching VIEW_ id), so map them by
     * hand.
     */
    public static final String OC_TABI_NEWS             = "http://www.voiceblog.jp/podcast-network/";
    public static final String OC_INTERVIEW             = "http://podcast-network.example/sekaichokusou/";
    public static final String OC_URAGAWA               = "http://podcast-network.example/uraglobo/";
    public static final String OC_SINEMA                = "http://podcast-network.example/cinema/";
    public static final String OC_TABI_BOX              = "http://podcast-network.example/tabibox/";
    public static final String OC_20_MUSUME             = "http://podcast-network.example/hatachi/";
    public static final String OC_MOVE_LIFE             = "http://podcast-network.example/movielife/";
    public static final String OC_MATTARI               = "http://podcast-network.example/matakan/";
    public static final String OC_CHO_TWI               = "http://podcast-network.example/kentei/";
    public static final String OC_KAKEPON               = "http://podcast-network.example/kakepon/";
    public static final String OC_TABI_CAFE             = "http://podcast-network.example/tabijikan/";
    public static final String OC_DAIGAKU_JIDAI         = "http://podcast-network.example/daigakujidai/";
    public static final String OC_TABI_STYLE            = "http://podcast-network.example/tabistyle/";
    public static final String OC_TABI_ASK              = "http://podcast-network.example/tabiask/";
    public static final String OC_MONOKAN               = "http://podcast-network.example/monokan/";
    public static final String OC_SEKACHIRA             = "http://podcast-network.example/sekachira/";
    public static final String OC_RYOKOUSOUDAN          = "http://podcast-network.example/ryokouhoken/";
    /**
     * From here on the show URLs have no trailing slash, unlike those above, so appending a
     * sub-path needs a "/" added first.
     */
    public static final String OC_WORKING_HOLIDAY       = "http://podcast-network.example/workingholiday";
    public static final String OC_AUSTRALIA_QUIZ        = "http://podcast-network.example/australiaquiz";
    public static final String OC_GOGAKUNOHITO_ENG      = "http://podcast-network.example/gogakunohitoeng";
    public static final String OC_SEKAIISAN             = "http://podcast-network.example/sekaiisan";
    public static final String OC_CHOCO                 = "http://podcast-network.example/chokotabi";
    public static final String OC_MERUKAN               = "http://podcast-network.example/merukan";
    /**
     * Ends with a slash like the earlier OC_ URLs, unlike the ones just above it.
     */
    public static final String OC_SEKAI1                = "http://podcast-network.example/sekai1/";

    /**
     * Display titles whose names share their suffix with the VIEW_ ids; for example NAME_MATTARI
     * goes with VIEW_MATTARI, whose id is "8".
     */
    public  static final String NAME_TABI_NEWS          = "世界一周たびたびニュース";
    public  static final String NAME_INTERVIEW          = "世界直送インタビュー";
    public  static final String NAME_URAGAWA            = "地球の裏側ニュース";
    public  static final String NAME_SINEMA             = "たびたびシネマ";
    public  static final String NAME_TABI_BOX           = "旅する本箱";
    public  static final String NAME_20_MUSUME          = "20才の娘は旅をする";
    public  static final String NAME_TABI_MOVE_MY_LIFE  = "旅と映画のマイライフ";
    public  static final String NAME_MATTARI            = "まったり韓国語";
    public  static final String NAME_WILLY              = "ウィーリーバックパッカーラジオ";
    public  static final String NAME_CHO_TWI            = "ちょっとツイット検定";
    public  static final String NAME_KAKEPON            = "カケポん かけだし";
    public  static final String NAME_TABI_CAFE          = "たびたびCaFeの旅時間";
    public  static final String NAME_DAIGAKU_JIDAI      = "つながり。【日本と世界のドタバタ取材記】";
    public  static final String NAME_TABI_STYLE         = "旅のスタイル研究所";
    public  static final String NAME_TABI_ASK           = "世界発信\uff01旅人に訊こう";
    public  static final String NAME_MONOKAN            = "韓行き\uff5e物語韓国語\uff5e";
    public  static final String NAME_SEKACHIRA          = "世界一周\uff01チラ見の世界史";
    public  static final String NAME_RYOKOUSOUDAN       = "海外旅行保険相談室";
    public  static final String NAME_AUSTRALIA_QUIZ     = "オーストラリアクイズ";
    /**
     * Mixes the fullwidth exclamation mark and fullwidth tilde escapes inside one title string.
     */
    public  static final String NAME_WORKING_HOLIDAY    = "ワーホリざつだん\uff01\uff5e食べて、稼いで、旅をして\uff5e";
    public  static final String NAME_GOGAKUNOHITO_ENG   = "語学の人\u201d\uff5e英語を楽しくはじめから\uff5e";
    public  static final String NAME_SEKAIISAN          = "行け\uff01世界遺産と雑学の旅\u2605";
    public  static final String NAME_CHOCO              = "今日もちょこっと旅話";
    public  static final String NAME_MERUKAN            = "ゼロからスタートめざせ5級合格\uff01";


}
