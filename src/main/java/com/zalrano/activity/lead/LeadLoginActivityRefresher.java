/*
 * Posted by LeadLoginActivity.onResume to set its list refreshing, which starts the first picture
 * load.
 */
package com.zalrano.activity.lead;

class LeadLoginActivityRefresher implements Runnable {
    final LeadLoginActivity activity;
    LeadLoginActivityRefresher(LeadLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mListView.setRefreshing();
    }    
}
