package com.cyvorix.mashinibichigch.constants;

public class ServerURLs {

    // main url for the server
    private static final String serverMainDomain = "https://api-host.example";

    // we put here all urls we need to reach throughout the app
    public static final String serverURLCheckClientStatus = serverMainDomain + "/api/rec2022/client/androidid/check";
    /**
     * Every endpoint is built from serverMainDomain when the class loads, so changing the domain
     * moves all of these together.
     */
    public static final String serverURLSendClientDerails = serverMainDomain + "/api/rec2022/client/post";
    public static final String serverClientEmailValidationURL = serverMainDomain + "/api/rec2022/client/email/validation";
    public static final String serverClientTokenCodeValidationURL = serverMainDomain + "/api/rec2022/client/token-code/validation";
}
