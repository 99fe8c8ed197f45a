/*
 * Feeds the discussion list in batches of up to 20. When scrolling nears the bottom, it copies
 * items from MainActivity.lstInterestAll into MainActivity.lstInterest and then notifies
 * lstInterestAdapter. It assumes lstInterest is a prefix of lstInterestAll, because copying starts
 * at the shown list's current size.
 */
package adn.moncharme.com.Adapter;

import adn.moncharme.com.MainActivity;

import android.widget.AbsListView;

public class EndlessScrollDiscusions implements AbsListView.OnScrollListener {

	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public EndlessScrollDiscusions() {}
	public EndlessScrollDiscusions(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

        // The next batch is unlocked only while the full list is longer than the size reached by
        // the last batch. previousTotal starts at 0, so the first item in the full list unlocks
        // it.
        if (loading && (MainActivity.lstInterestAll.size() > previousTotal)) {
            loading = false;
            currentPage ++;
        }

        if (!loading && ((totalItemCount-visibleItemCount) <= (firstVisibleItem + visibleThreshold))) 
        {
        	int CurrentSize =  MainActivity.lstInterest.size();
        	int MaxSize = CurrentSize + 20;
        	if(MainActivity.lstInterestAll.size() < MaxSize){
        		MaxSize = MainActivity.lstInterestAll.size();
        	}

        	this.previousTotal = MaxSize;
        	
        	for(int i = CurrentSize; i < MaxSize; i++){
        		MainActivity.lstInterest.add(MainActivity.lstInterestAll.get(i));
        	}
        	
        	MainActivity.lstInterestAdapter.notifyDataSetChanged();
        	
            loading = true;
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}
}
