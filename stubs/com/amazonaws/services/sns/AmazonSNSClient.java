/*
 * Stand-in for the AWS SDK's SNS client: SNS, Amazon's push service, can't be reached here.
 * Creating a platform endpoint answers the endpoint ARN that SNS would give the token: the
 * application's ARN as an endpoint, with an id made from the token.
 */
package com.amazonaws.services.sns;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AmazonSNSClient {

    public AmazonSNSClient(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        String id = UUID.nameUUIDFromBytes(request.getToken().getBytes(StandardCharsets.UTF_8)).toString();
        return new CreatePlatformEndpointResult()
                .withEndpointArn(request.getPlatformApplicationArn().replace(":app/", ":endpoint/") + "/" + id);
    }
}
