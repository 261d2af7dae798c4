/* Stand-in for the Mobile Ads SDK (not rebuilt here): a request carries nothing and fetches no ad. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder tagForChildDirectedTreatment(boolean tag) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
