/*
 * Stand-in for the AWS SDK's Cognito credentials provider: Cognito, a sign-in service, can't be
 * reached here, and the SNS stand-in needs no credentials.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
