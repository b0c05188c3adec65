// Stand-in for the Unity Ads SDK: IUnityAdsInitializationListener, told how initialize ends.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {

    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
