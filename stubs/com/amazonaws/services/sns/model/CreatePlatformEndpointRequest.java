/*
 * Stand-in for the AWS SDK's SNS request (see AmazonSNSClient).
 */
package com.amazonaws.services.sns.model;

/**
 * Holds only the ARN and token; the SDK's request also holds attributes.
 */
public class CreatePlatformEndpointRequest {
    private String platformApplicationArn;
    private String token;

    public CreatePlatformEndpointRequest withPlatformApplicationArn(String platformApplicationArn) {
        this.platformApplicationArn = platformApplicationArn;
        return this;
    }

    public CreatePlatformEndpointRequest withToken(String token) {
        this.token = token;
        return this;
    }

    public String getPlatformApplicationArn() {
        return platformApplicationArn;
    }

    public String getToken() {
        return token;
    }
}
