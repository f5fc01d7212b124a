/*
 * String identifiers for UI actions, grouped by screen: BTN_ names for buttons, BRIDGE_ names for
 * bridge calls and OTHER_ names for app-level events. The class only declares values and has no
 * behaviour. Several names share one value, for example BTN_SELECT_CAMERA and
 * BTN_PUBLIC_SELECT_CAMERA are both "selectCamera". A receiver comparing strings therefore cannot
 * tell such names apart.
 */
package com.app.constants;

/**
 * Every field is a public static final String with a literal value, which makes it a compile-time
 * constant. Java copies the value into each class that uses it, so changing a value only takes
 * effect in classes that are recompiled. Two names with the same value cannot both be case labels
 * in one switch, because that is a duplicate label.
 */
public class RazorConstants {
    public static final String BTN_PHONE_MENU= "phoneMenu";
    public static final String BTN_PHONE_BACK= "phoneBack";
    public static final String BTN_DIALOG_EXIT = "dialogExit";
    /**
     * Values are matched character for character, including dialogCancle as written here, so refer
     * to the constant instead of retyping the literal.
     */
    public static final String BTN_DIALOG_CANCLE = "dialogCancle";

    // Begin : audio record
    public static final String BTN_VOICE_RETRY = "voice_retry";
    /**
     * This group uses snake_case values such as voice_send, while most other groups use camelCase;
     * a new value in the group has to follow whatever the receiving side expects.
     */
    public static final String BTN_VOICE_SEND = "voice_send";
    public static final String BTN_VOICE_DLG_SHOW = "voice_dlg_show";
    public static final String BTN_VOICE_DLG_CANCEL = "voice_dlg_cancel";
    public static final String BTN_VOICE_DLG_OK = "voice_dlg_ok";
    public static final String BTN_VOICE_RECORD = "voice_record";
    // End : audio record

    /* SayHello button*/
    public static final String BTN_SAY_HELLO = "sayHello";
    public static final String BTN_SAYHELLO_BTN1 = "sayHelloBtn1";
    /**
     * BTN_SAYHELLO_BTN2 and BTN_SAYHELLO_BTN3 hold the identical value "sayHelloPopup_sayHello",
     * so comparing by value cannot separate them.
     */
    public static final String BTN_SAYHELLO_BTN2 = "sayHelloPopup_sayHello";
    public static final String BTN_SAYHELLO_BTN3 = "sayHelloPopup_sayHello";

    public static final String BTN_MENU_EXIT = "menuExit";
    public static final String BTN_TAB = "tab";
    public static final String BTN_SEND = "send";
    public static final String BTN_SPEAK = "speak";
    public static final String BTN_SWITCH2AUDIO = "switch2Audio";
    public static final String BTN_SWITCH2TEXT = "switch2Text";
    public static final String BTN_FACE = "face";
    public static final String BTN_SWITCH_MORE = "switchMore";
    public static final String BTN_QUICK_REPLY = "quickReply";
    public static final String BTN_FRESH= "fresh";
    /**
     * BRIDGE_ and BTN_ names are mixed within this group; the prefix, not the position, is what
     * separates them.
     */
    public static final String BRIDGE_SHOWPAGE= "showPage";
    public static final String BRIDGE_DOWNLOAD= "download";
    public static final String BTN_BACK= "back";
    public static final String BTN_EDIT= "edit";
    public static final String BTN_DELETE= "delete";

    /* WELCOME PAGE */
    public static final String BRIDGE_NO_SESSIONINFO = "noSessionInfo";
    public static final String BRIDGE_NO_WELCOME = "noWelcome";
    /**
     * The value is used exactly as spelled here, addNoWelcoemLog.
     */
    public static final String BRIDGE_ADD_NO_WELCOME = "addNoWelcoemLog";
    public static final String BRIDGE_NO_LISTWELCOME = "noListWelcome";
    public static final String BRIDGE_SHOW_SAYHELLO_WINDOW = "showSayHelloWindow";
    public static final String BRIDGE_SAYHELLO_MAX_COUNT = "sayHelloMaxCount";
    public static final String BRIDGE_WELCOME_SAYHELLO_OK = "welcomeOnSayHelloOk";
    public static final String BRIDGE_WELCOME_SAYHELLO_NO_NETWORK = "welcomeNoNetWork";
    public static final String BRIDGE_SAYHELLO_FAILED = "welcomeSayHelloFailedInfo";
    public static final String BTN_ONCLICK_WELCOME_HOME = "welcomeOnHome";
    public static final String BTN_ONCLICK_WELCOME_BACK = "welcomeOnBack";
    public static final String BRIDGE_UPLOADPIC1 = "upLoadPic";
    public static final String BRIDGE_UPLOADPIC2 = "upLoadPic2";
    /**
     * The three upload identifiers have distinct values, so each one can be handled on its own.
     */
    public static final String BRIDGE_UPLOADPIC3 = "upLoadPicV030000";


    /* DETAIL PAGE */
    public static final String BRIDGE_SHOW_EXIT_WINDOW = "showExitWindow";
    public static final String BRIDGE_POPUP_SAYHELLO_OK = "popupOnSayHelloOk";
    public static final String BRIDGE_POPUP_SAYHELLO_NO_NETWORK = "popupNoNetWork";
    public static final String BRIDGE_POPUP_SAYHELLO_FAILED = "popupSayHelloFailedInfo";
    public static final String BRIDGE_CLOSEPOPUP = "closePopup";
    public static final String BTN_CLOSE_POP_PAGE = "closePopPage";

    /* single pic upload OK */
    public static final String BTN_UPLOAD_PHOTO_CONTINUE_CANCLE = "uploadPhotoContinueCancle";
    public static final String BTN_UPLOAD_PHOTO_CONTINUE_OK = "uploadPhotoContinueOK";
    /**
     * uploadPhotoOK and uploadPhotoCancel are also the values of BTN_PUBLIC_UPLOAD_PHOTO_OK and
     * BTN_PUBLIC_UPLOAD_PHOTO_CANCEL below.
     */
    public static final String BTN_UPLOAD_PHOTO_OK = "uploadPhotoOK";
    public static final String BTN_UPLOAD_PHOTO_CANCEL = "uploadPhotoCancel";
    public static final String BTN_UPLOAD_PHOTO_SUCCESS = "uploadPhotoSuccess";

    public static final String BTN_NEXT_PERSON = "nextPerson";
    public static final String BRIDGE_WRITE_FAILED = "writeFailedError";

    /* login / register start */
    public static final String BTN_REGISTER_NICKNAME = "register_nickname";
    public static final String BTN_REGISTER_BIRTHDAY = "register_birthday";
    public static final String BTN_REGISTER_CITY = "register_city";
    public static final String BTN_REGISTER_LOGIN = "register_login";
    public static final String BTN_REGISTER_REGISTER = "register_register";
    public static final String BTN_REGISTER_QQ = "register_qq";
    public static final String BTN_LOGIN_LOGIN = "login_login";
    public static final String BTN_LOGIN_REGISTER = "login_register";
    public static final String BTN_LOGIN_NAME = "login_name";
    public static final String BTN_LOGIN_PASSWD = "login_passwd";

    // Begin : visitors pages
    public static final String BTN_NOTICE_TYPE = "noticeType";
    public static final String BTN_NOTICE_CLOSE = "noticeClose";
    // End : visitors pages

    public static final String BTN_LOOK_AGAIN = "lookAgain";

    public static final String BTN_SELECT_CAMERA = "selectCamera";
    public static final String BTN_SELECT_ALBUM = "selectAlbum";
    /* PUBLIC */
    public static final String BTN_PUBLIC_SELECT_CAMERA = "selectCamera";
    public static final String BTN_PUBLIC_SELECT_ALBUM = "selectAlbum";
    public static final String BTN_PUBLIC_UPLOAD_PHOTO = "uploadImage";
    public static final String BTN_PUBLIC_UPLOAD_PHOTO_OK = "uploadPhotoOK";
    public static final String BTN_PUBLIC_UPLOAD_PHOTO_CANCEL = "uploadPhotoCancel";

    // PUBLIC MAILS
    public static final String BTN_MAILS_IGNORE_MSG = "ignore_msg";

    // Begin : other event
    public static final String OTHER_OPEN = "app_open";
    public static final String OTHER_DOWNLOAD_START = "downloadStart";
    public static final String OTHER_DOWNLOAD_OK = "downloadOK";
    public static final String OTHER_JIHUO = "jihuo";// 激活事件
    // End : other event
}
