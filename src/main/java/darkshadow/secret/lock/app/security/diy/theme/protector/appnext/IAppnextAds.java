/*
 * Callback contract for ad impression, click and privacy-link events, each receiving the affected
 * ad.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.appnext;

import com.appnext.appnextsdk.API.AppnextAd;

public interface IAppnextAds {

    void adImpression(AppnextAd appnextAd);

    void adClicked(AppnextAd appnextAd);

    void privacyClicked(AppnextAd appnextAd);

}
