package com.didi.unifylogin.base.net;

public class PassportUrls {

    // Web auth page, release and test environments
    public static String authBankRealnameUrl = "https://page.example/general/pages/auth-bank-realname/index.html";
    public static String authBankRealnameTestUrl = "http://fetest.example/pages/auth-bank-realname/index.html";


    // Passport base URLs per environment
    // The setting dru.passport.url points the release base at a stand-in (http://127.0.0.1:PORT/)
    static String devUrl = System.getProperty("dru.passport.url", "https://epassport.example");
    static String qaUrl = "http://passport.qatest.example";
    static String preUrl = "https://prepassport.example";

}
