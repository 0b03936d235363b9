package com.galvonex.account.domain;

/** What an SMS code is sent for; the server picks its text by the service code. */
public enum SmsTemplate {
    DELETE_ACCOUNT("DELETE_ACCOUNT"),
    DISSOLVE_TEAM("DISSOLVE_TEAM");

    private final String serviceCode;

    SmsTemplate(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }
}
