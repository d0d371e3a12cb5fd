/*
 * Lists music events for one subject through a single shared fragment and a static event list,
 * both of which outlive view recreation. Each load builds a BusinessLayer request for the current
 * offset and page size. A stored record is shown at once, and an expired cache also starts a
 * background FetchDataTask whose results replace or extend the list. Pull-to-refresh resets paging
 * and reloads from offset zero, while scrolling to the end asks for the next page of 100.
 * updateEventListViewAfterFetching and updatePagingState keep offset, the paging flag and the list
 * footer in step after every load.
 */
package com.calbelor.gisheh.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.EventAdapter;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicEventListFragment extends Fragment {
    /**
     * Static, so every getInstance call replaces the subject used by the one shared fragment,
     * including the click handlers and loads already wired to it.
     */
    private static Subject subject;
    /**
     * Static list handed to the adapter by reference; it survives view recreation, so relocateView
     * can show it again without a new request.
     */
    private static ArrayList<Event> events = new ArrayList<>();
    private static MusicEventListFragment instance = null;
    private PullToRefreshListView listview;
    private BusinessLayer bl;
    private FetchDataTask fetchEventsTask;
    private EventAdapter mAdapter;

    private TextView loadingText;
    private TextView newsTitle;
    private RelativeLayout loadingContainer;
    private View footerView;

    /**
     * Page size: sent as the request count, and a page shorter than this marks the last one.
     */
    private final int count = 100;
    /**
     * Index of the next item to request; it grows by each page's size and returns to 0 on reset or
     * when a load replaces the list.
     */
    private int offset = 0;
    /**
     * Cleared when a scroll-triggered load starts and set again when any result arrives, so
     * repeated scroll callbacks do not start a second page request before the first one answers.
     */
    private boolean pagingCanBeContinued = true;

    /**
     * After the first call the same fragment is always returned and only the static subject
     * changes; getInstance(a) then getInstance(b) yields one object that now loads for b.
     */
    public static MusicEventListFragment getInstance(Subject comingArg) {
        subject = comingArg;
        MusicEventListFragment instance;
        if (MusicEventListFragment.instance != null) {
            instance = MusicEventListFragment.instance;
        } else {
            instance = new MusicEventListFragment();
            MusicEventListFragment.instance = instance;
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.activity_event_list, container, false);
        // Reset before any load so a recreated view starts again from the first page.
        initializePagingState();

        loadingContainer = (RelativeLayout) mainView.findViewById(R.id.loading_container);
        loadingText = (TextView) mainView.findViewById(R.id.loading_events_text);
        listview = (PullToRefreshListView) mainView.findViewById(R.id.events_list);

        // The adapter wraps the static list itself, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        mAdapter = new EventAdapter(getActivity(), events);
        listview.setAdapter(mAdapter);

        newsTitle = (TextView) mainView.findViewById(R.id.news_view);
        // Fills the "event" placeholder in the news_view string with this category's fixed label.
        newsTitle.setText(getString(R.string.news_view).replace("event", "موسیقی"));

        RelativeLayout newsButton = (RelativeLayout) mainView.findViewById(R.id.news_button);
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicEventListFragment.this.getActivity(), NewsListActivity.class);
                intent.putExtra("subjectId", subject.getId());
                startActivity(intent);
            }
        });

        footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.listfooter, null, false);
        // Added as non-selectable; updatePagingState removes it once a short page shows there is
        // nothing more to load.
        listview.addFooterView(footerView, null, false);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MusicEventListFragment.this.getActivity(), EventDetailActivity.class);
                Event targetEvent = events.get(position);
                // The subject is attached before the event is put in the intent, so the detail
                // screen receives it with the event.
                targetEvent.setSubject(subject);
                intent.putExtra("target event", targetEvent);
                startActivity(intent);
                MusicEventListFragment.this.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Paging is reset before the clear and fetch so the new request starts at
                    // offset 0 with paging allowed.
                    initializePagingState();
                    events.clear();
                    mAdapter.notifyDataSetChanged();
                    fetchEvents();
                    SubjectItemsListActivity.eventsStarted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int preLast;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with firstVisibleItem 95, visibleItemCount 6 and totalItemCount
                // 101, lastItem is 101, which equals the total, so the next page is requested.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem >= 4) {
                    if (lastItem == totalItemCount) {
                        // preLast remembers the end position already handled, so further scroll
                        // callbacks at the same position do not fire again.
                        if (preLast != lastItem) {
                            if (pagingCanBeContinued) {
                                // Cleared before the request so the guard holds while the fetch is
                                // pending; updateEventListViewAfterFetching sets it back.
                                pagingCanBeContinued = false;
                                try {
                                    fetchEvents();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            preLast = lastItem;
                        }
                    }
                }
            }
        });

        registerForContextMenu(listview);

        SubjectItemsListActivity.eventsStarted = false;

        // With the flag cleared just above, the choice here rests on subject: null shows whatever
        // the static list holds, otherwise the list is emptied and reloaded.
        if (subject == null || SubjectItemsListActivity.eventsStarted) {
            relocateView();
        } else {
            try {
                events.clear();
                mAdapter.notifyDataSetChanged();
                fetchEvents();
                SubjectItemsListActivity.eventsStarted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mainView;
    }

    public void fetchEvents() throws ParseException {
        // A new BusinessLayer is built on each call, so the request uses the offset current at
        // call time.
        bl = new BusinessLayer(getActivity(), BusinessLayer.GET_CURRENT_EVENTS, offset, count, subject.getId());
        Log.e("getIdgetIdgetId", String.valueOf(subject.getId()));

        // A stored record is applied synchronously and replaces the list, which also resets offset
        // to 0 before the page size is added back.
        if (bl.recordExists()) {
            JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
            Log.e("currentResult", currentResult.toString());

            if (currentResult.isNull(count)) ;

            updateEventListViewAfterFetching(getEventListFromJSONArray(currentResult), true);
        }

        // Only an expired cache triggers a network load; otherwise the stored record shown above
        // is all this call produces.
        if (bl.cacheExpired()) {
            Log.w("FetchEvents", "firing an event test");
            fetchEventsTask = new FetchDataTask(bl) {
                @Override
                public void updateViewAfterFetching(ArrayList<Fetchable> results) {
                    ArrayList<Event> tempEventList = new ArrayList<Event>();
                    // Null or empty results become an empty list, which the update method treats
                    // as an empty page.
                    if (results != null && results.size() > 0) {
                        for (Fetchable fetchable : results) {
                            tempEventList.add((Event) fetchable);
                        }
                    }
                    // recordExists is checked when the result arrives: the list is replaced if a
                    // stored record exists by then, and the page is appended otherwise.
                    updateEventListViewAfterFetching(tempEventList, bl.recordExists());
                }

                @Override
                public ArrayList<Fetchable> getDataListFromJsonArray(JSONArray jArray) {
                    ArrayList<Event> tempEventList = getEventListFromJSONArray(jArray);
                    ArrayList<Fetchable> dataList = new ArrayList<>();
                    for (Event event : tempEventList) {
                        dataList.add(event);
                    }
                    return dataList;
                }
            };

            // run fetchEventsTask on the thread pool from HONEYCOMB on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fetchEventsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                fetchEventsTask.execute();
            }
        }
    }

    /**
     * Entries that fail to parse are skipped with a stack trace, so the list can be shorter than
     * the array, and that shorter size is what advances offset.
     */
    private ArrayList<Event> getEventListFromJSONArray(JSONArray jArray) {
        ArrayList<Event> eventList = new ArrayList<Event>();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                eventList.add(Event.fromJSON((JSONObject) jArray.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return eventList;
    }

    private void updateEventListViewAfterFetching(ArrayList<Event> result, boolean clearList) {
        // Re-enabled first for every result; updatePagingState below clears it again when the page
        // is short.
        pagingCanBeContinued = true;
        if (result != null && result.size() > 0) {
            Log.w("EventListActivity", "updateEventListViewAfterFetching input is not null.");
            loadingContainer.setVisibility(View.GONE);
            if (clearList) {
                events.clear();
                offset = 0;
            }
            events.addAll(result);
            mAdapter.notifyDataSetChanged();
            Log.w("EventListActivity", "updateEventListViewAfterFetching: event list updated.");
        } else if (result != null && result.size() == 0 && offset == 0) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.list_empty_text).replace("entity_name", subject.getEntityName()));
            loadingText.setTextColor(Color.WHITE);
            loadingText.setTypeface(TiwallUIManager.customFont);
        }

        // A full page of 100 moves offset from 0 to 100 and keeps paging on; a page of 37 moves it
        // to 37, turns paging off and removes the footer.
        updatePagingState(result.size());
        listview.onRefreshComplete();
    }

    private void relocateView() {
        // Shows the existing static list if it has items, with no request.
        if (events.size() > 0) {
            loadingContainer.setVisibility(View.GONE);
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.list_empty_text));
            loadingText.setTypeface(TiwallUIManager.customFont);
            // A count of 0 is below the page size, so paging stops and the footer is removed.
            updatePagingState(0);
        }
        listview.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fetchEventsTask != null) {
            // cancel(true) interrupts the pending load's thread when the fragment is destroyed.
            fetchEventsTask.cancel(true);
        }
    }

    private void updatePagingState(int lastFetchedItemsCount) {
        offset += lastFetchedItemsCount;

        // Any page shorter than count counts as the last, including an empty one.
        if (lastFetchedItemsCount < count) {
            pagingCanBeContinued = false;
            listview.removeFooterView(footerView);
        }
    }

    private void initializePagingState() {
        offset = 0;
        pagingCanBeContinued = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs; visibility changes start no load.
        if (isVisibleToUser) {
            Log.d("frag", "Mus");
        }
    }
}
