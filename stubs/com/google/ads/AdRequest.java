/*
 * Stand-in for the ad service's request, so that the game builds and runs without the ad
 * service: it carries nothing and asks nothing over the network.
 */
package com.google.ads;

public class AdRequest {
}
