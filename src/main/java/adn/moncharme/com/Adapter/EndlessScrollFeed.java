/*
 * Grows MainActivity.arrFeeds from MainActivity.arrFeedsAll twenty items at a time as the feed
 * list is scrolled near its end, then tells mFeedAdapter to redraw. Both lists are static in
 * MainActivity and are shared with the code that fills them.
 */
package adn.moncharme.com.Adapter;

import adn.moncharme.com.MainActivity;

import android.widget.AbsListView;

public class EndlessScrollFeed implements AbsListView.OnScrollListener {

	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public EndlessScrollFeed() {}
	public EndlessScrollFeed(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

        if (loading && (MainActivity.arrFeedsAll.size() > previousTotal)) {
            loading = false;
            currentPage ++;
        }

        if (!loading && ((totalItemCount-visibleItemCount) <= (firstVisibleItem + visibleThreshold))) 
        {
        	int CurrentSize =  MainActivity.arrFeeds.size();
        	// The batch is capped at the full list's size. With 20 shown and 45 in total, indices
        	// 20 to 39 are copied, then 40 to 44 on the next batch.
        	int MaxSize = CurrentSize + 20;
        	if(MainActivity.arrFeedsAll.size() < MaxSize){
        		MaxSize = MainActivity.arrFeedsAll.size();
        	}

        	this.previousTotal = MaxSize;
        	
        	for(int i = CurrentSize; i < MaxSize; i++){
        		MainActivity.arrFeeds.add(MainActivity.arrFeedsAll.get(i));
        	}
        	
        	MainActivity.mFeedAdapter.notifyDataSetChanged();
        	
            loading = true;
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}
}
