/*
 * Pages chat items into a list view. Whenever the user scrolls near the end, it copies up to 20
 * more entries from MainActivity.chatListAll into MainActivity.chatList and then refreshes
 * chatlistAdapter. The loading flag and previousTotal gate each batch, so a new batch starts only
 * after the full list holds more items than were last shown.
 */
package adn.moncharme.com.Adapter;

import adn.moncharme.com.MainActivity;

import android.widget.AbsListView;

public class EndlessScrollChatlist implements AbsListView.OnScrollListener {

	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public EndlessScrollChatlist() {}
	public EndlessScrollChatlist(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

        if (loading && (MainActivity.chatListAll.size() > previousTotal)) {
            loading = false;
            currentPage ++;
        }

        // With the default threshold of 5, a total of 20, 8 visible and a first visible index of 7
        // give 12 <= 12, so a batch loads.
        if (!loading && ((totalItemCount-visibleItemCount) <= (firstVisibleItem + visibleThreshold))) 
        {
        	int CurrentSize =  MainActivity.chatList.size();
        	int MaxSize = CurrentSize + 20;
        	if(MainActivity.chatListAll.size() < MaxSize){
        		MaxSize = MainActivity.chatListAll.size();
        	}

        	this.previousTotal = MaxSize;
        	
        	for(int i = CurrentSize; i < MaxSize; i++){
        		MainActivity.chatList.add(MainActivity.chatListAll.get(i));
        	}
        	
        	MainActivity.chatlistAdapter.notifyDataSetChanged();
        	
            loading = true;
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}
}
