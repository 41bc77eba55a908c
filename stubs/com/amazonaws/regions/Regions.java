/*
 * Stand-in for the AWS SDK's region list: only the region the app names.
 */
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
