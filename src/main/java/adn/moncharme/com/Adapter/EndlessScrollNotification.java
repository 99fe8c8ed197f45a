/*
 * Loads the notification list in pages. As the list view nears its last row, up to 20 further
 * entries are appended from MainActivity.notificationListAll to MainActivity.notificationList, and
 * mNotificationAdapter is refreshed.
 */
package adn.moncharme.com.Adapter;

import adn.moncharme.com.MainActivity;

import android.widget.AbsListView;

public class EndlessScrollNotification implements AbsListView.OnScrollListener {

	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public EndlessScrollNotification() {}
	public EndlessScrollNotification(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

        if (loading && (MainActivity.notificationListAll.size() > previousTotal)) {
            loading = false;
            currentPage ++;
        }

        if (!loading && ((totalItemCount-visibleItemCount) <= (firstVisibleItem + visibleThreshold))) 
        {
        	// If the shown list already holds every entry, MaxSize becomes the full size and the
        	// loop adds nothing.
        	int CurrentSize =  MainActivity.notificationList.size();
        	int MaxSize = CurrentSize + 20;
        	if(MainActivity.notificationListAll.size() < MaxSize){
        		MaxSize = MainActivity.notificationListAll.size();
        	}

        	// Recording the new shown size here means that once every notification is shown,
        	// loading stays true and no further batch runs until notificationListAll grows past
        	// this size.
        	this.previousTotal = MaxSize;
        	
        	for(int i = CurrentSize; i < MaxSize; i++){
        		MainActivity.notificationList.add(MainActivity.notificationListAll.get(i));
        	}
        	
        	MainActivity.mNotificationAdapter.notifyDataSetChanged();
        	
            loading = true;
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}
}
