/*
 * Shows one category of the user's coupons in a paged list, with the type argument choosing the
 * query and the row styling: 0 for usable, 1 for used, anything else for expired. After
 * onCreateView finds the views, onActivityCreated attaches the adapter, installs a scroll listener
 * and loads the first page. Scrolling near the bottom then fetches the next page and appends it.
 * Both request paths share page, loadingMore and hasMore to count pages and to block overlapping
 * or further requests. For usable coupons, each successful load stores the first coupon's id and
 * broadcasts an updated notice count.
 */
package com.evlarix.astrolabe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.TaskCouponsActivity;
import com.evlarix.astrolabe.api.parser.CouponList;
import com.evlarix.astrolabe.api.parser.CouponParser;
import com.evlarix.astrolabe.entity.CouponItem;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiService;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.CosineInterpolator;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;

public class CouponFragment extends Fragment {

    private View rootView;

    private ListView listView;
    private CouponAdapter adapter;

    /**
     * Set in onActivityCreated: it becomes defaultPageName, or this value and defaultPageName
     * joined by three dots when TaskCouponsActivity.routeTag is not blank.
     */
    private String pageName = "coupon";
    private final String defaultPageName = "coupons";

    /**
     * Index of the last page shown. loadCoupons resets it to 0 and each non-empty append
     * increments it, so a scroll fetch always asks for page + 1.
     */
    private int page;

    private ImageView loadingIcon;

    /**
     * loadingMore blocks another scroll-triggered request while one is in flight; hasMore stops
     * further requests once a page comes back empty or short, or a request fails.
     */
    private boolean loadingMore = false, hasMore = true;

    private TextView emptyView;

    /**
     * Read from the arguments in onActivityCreated; 0 selects usable, 1 used, any other value
     * expired.
     */
    private int type;

    /**
     * type travels in the argument Bundle, so the framework restores it when it recreates the
     * fragment.
     */
    public static CouponFragment newInstance(int type) {

        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;

    }

    protected void clearLoadingAnimation() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }
    }

    /**
     * Requests 20 coupons for page p and replaces the whole list with them. Whatever p is, page is
     * reset to 0 afterwards, so the next scroll fetch asks for page 1.
     */
    public void loadCoupons(int p) {


        ApiService service = new ServiceHolder().getService();
        service.getCoupons(p, 20, type == 0 ? "usable" : type == 1 ? "used" : "expired")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {

                    @Override
                    public void onFailure(ApiException e) {
                        clearLoadingAnimation();
                        hasMore = false;
                    }

                    @Override
                    public void onComplete() {
                        startLoadingAnimation();

                    }

                    @Override
                    public void onSuccess(JsonObject object) {
                        clearLoadingAnimation();
                        // A response that arrives after the host activity has gone or while it is
                        // finishing is ignored.
                        if (object != null && getActivity() != null && !getActivity().isFinishing()) {

                            CouponList couponList = null;
                            try {
                                couponList = new CouponParser().parse(object.toString());
                            } catch (JSONException e) {
                                // A parse failure is rethrown unchecked instead of being reported
                                // through onFailure.
                                throw new RuntimeException(e);
                            }

                            if (couponList == null) {
                                return;
                            }

                            // An empty first page shows the empty view and leaves the adapter's
                            // current items in place.
                            if (couponList.getCoupons().size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);

                                if (adapter == null) {
                                    adapter = new CouponAdapter();
                                }
                                // setItems keeps a reference to the parsed list itself, so later
                                // appendItems calls add to that same list.
                                adapter.setItems(couponList.getCoupons());
                                listView.setSelection(0);

                                // For usable coupons, the first coupon's id is saved, the notice
                                // count at index 4 is set to the number of listed coupons, and the
                                // change is broadcast.
                                if (type == 0) {
                                    if (couponList.getCoupons().get(0) != null)
                                        PreferenceHelper.setTarotCouponId(String.valueOf(couponList.getCoupons().get(0).getId()));


                                    MyApplication.getInstance().setNoticeCount(4, adapter.getCount());
                                    Intent intent = new Intent("com.evlarix.notice.changed");
                                    getActivity().sendBroadcast(intent);
                                }

                            }
                            page = 0;
                            // On the first page any non-empty result keeps paging on, while an
                            // append needs a full page of 20 to do so.
                            hasMore = couponList.getCoupons().size() != 0;
                        }
                    }
                });
    }

    /**
     * Clears any running animation on the icon before starting a fresh rotation loaded from the
     * anim resource.
     */
    public void startLoadingAnimation() {
        if (getActivity() != null && loadingIcon != null) {
            clearLoadingAnimation();
            Animation mLoadingAnimation = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.anim_rotation_loading);
            mLoadingAnimation.setInterpolator(new CosineInterpolator(1));
            loadingIcon.startAnimation(mLoadingAnimation);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A blank route tag uses the plain default name; otherwise both names are joined.
        if (StringUtil.isBlank(TaskCouponsActivity.routeTag)) {
            pageName = defaultPageName;
        } else {
            pageName = pageName + "..." + defaultPageName;
        }

        // type has to be read before loadCoupons below, because both the request filter and the
        // row styling depend on it.
        type = getArguments().getInt("type");
        adapter = new CouponAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Fires only when exactly one item lies below the visible window. For example,
                // with 20 items and 8 visible from position 11, 11 + 8 + 1 = 20 triggers the fetch
                // for page + 1.
                if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loadingMore && hasMore) {
                    // Set before subscribing, so scroll callbacks that arrive during the request
                    // are ignored.
                    loadingMore = true;
                    new ServiceHolder().getService()
                            .getCoupons(page + 1, 20, type == 0 ? "usable" : type == 1 ? "used" : "expired")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiObserver<JsonObject>() {

                                @Override
                                public void onFailure(ApiException e) {
                                    clearLoadingAnimation();
                                    hasMore = false;
                                    loadingMore = false;

                                }

                                @Override
                                public void onComplete() {
                                    startLoadingAnimation();

                                }

                                @Override
                                public void onSuccess(JsonObject object) {
                                    clearLoadingAnimation();

                                    // Reset before any early return, so a response without coupons
                                    // still lets the next scroll try again.
                                    loadingMore = false;

                                    CouponList couponList = null;
                                    try {
                                        couponList = new CouponParser().parse(object.toString());
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }

                                    if (couponList == null || couponList.getCoupons() == null) {
                                        return;
                                    }

                                    // An empty page ends paging without changing page or the list.
                                    if (couponList.getCoupons().size() == 0) {
                                        hasMore = false;
                                    } else {
                                        page++;
                                        // A short page ends paging. For example, if the server
                                        // answers 20 and then 5 items, hasMore stays true after
                                        // the first append and turns false after the second.
                                        hasMore = couponList.getCoupons().size() >= 20;
                                        adapter.appendItems(couponList.getCoupons());


                                        if (type == 0) {//当前是可以用的优惠券
                                            MyApplication.getInstance().setNoticeCount(4, adapter.getCount());
                                            Intent intent = new Intent("com.evlarix.notice.changed");
                                            // The fragment may have been detached by the time the
                                            // response arrives, so the broadcast is skipped then.
                                            if (getActivity() != null)
                                                getActivity().sendBroadcast(intent);
                                        }
                                    }

                                }
                            });
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        loadCoupons(0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here; the adapter, the scroll listener and the first load come
        // in onActivityCreated, which runs after this.
        rootView = inflater.inflate(2131492970, null);
        listView = (ListView) rootView.findViewById(R.id.listView);
        loadingIcon = (ImageView) rootView.findViewById(R.id.loadingIcon);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        // Being clickable and focusable, the empty view consumes the touches that land on it while
        // it is shown.
        emptyView.setFocusable(true);
        emptyView.setClickable(true);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so the analytics agent can
        // measure time on this screen.
        MobclickAgent.onPageEnd("couponFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("couponFragment");
    }

    /**
     * Caches a row's child views, so getView looks them up only when a row is first inflated.
     */
    class CouponViewHolder {
        TextView titleView, infoView, timeView;
        RelativeLayout container;
        LinearLayout statusLayout;
        ImageView statusIcon;
    }

    class CouponAdapter extends BaseAdapter {
        /**
         * Replaced by setItems and extended by appendItems; each change calls notifyDataSetChanged
         * so the ListView redraws.
         */
        ArrayList<CouponItem> items = new ArrayList<CouponItem>();

        /**
         * Does nothing when the activity is gone or finishing, since both building the Intent and
         * starting it need a live activity.
         */
        private void openMainActivity(View view) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewMainActivity.class);
            intent.putExtra("index", 0);
            // SINGLE_TOP reuses a NewMainActivity already on top instead of stacking another;
            // NO_USER_ACTION keeps this switch from counting as a user-initiated leave of the
            // current activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }


        public void appendItems(ArrayList<CouponItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void setItems(ArrayList<CouponItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CouponViewHolder viewHolder;
            // A new row is inflated and its holder stored as the tag; a recycled row brings its
            // holder back through getTag.
            if (view == null) {
                viewHolder = new CouponViewHolder();
                view = getActivity().getLayoutInflater().inflate(
                        2131492969, null);
                viewHolder.titleView = (TextView) view.findViewById(R.id.title);
                viewHolder.infoView = (TextView) view.findViewById(R.id.info);
                viewHolder.timeView = (TextView) view.findViewById(R.id.time);
                viewHolder.container = (RelativeLayout) view.findViewById(R.id.container);
                viewHolder.statusLayout = view.findViewById(R.id.statusLayout);
                viewHolder.statusIcon = view.findViewById(R.id.statusIcon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (CouponViewHolder) view.getTag();
            }

            CouponItem couponItem = items.get(position);
            // A null entry leaves the row showing whatever it held before.
            if (couponItem == null) {
                return view;
            }
            viewHolder.titleView.setText(LocaleUtils.translate(couponItem.getName()));
            viewHolder.infoView.setText(LocaleUtils.translate(couponItem.getScope()));

            // INVISIBLE rather than GONE, so a blank scope keeps the row layout the same height.
            viewHolder.infoView.setVisibility(StringUtil.isBlank(couponItem.getScope()) ? View.INVISIBLE : View.VISIBLE);

            if (couponItem.getExpireOn() != null) {
                viewHolder.timeView.setText(couponItem.getExpireOn() + "过期");
            }

            // type is fixed for the fragment, so every row gets the same status styling; usable
            // rows hide the icon, while used and expired rows show their own icon.
            if (type == 0) {
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.statusLayout.setBackground(ContextCompat.getDrawable(getActivity(), 2131230821));
            }
            if (type == 1) {
                viewHolder.statusIcon.setImageResource(2131231026);
                viewHolder.statusLayout.setBackground(ContextCompat.getDrawable(getActivity(), 2131230823));
            }
            if (type == 2) {
                viewHolder.statusIcon.setImageResource(2131231023);
                viewHolder.statusLayout.setBackground(ContextCompat.getDrawable(getActivity(), 2131230823));
            }


            // Tapping the status area of any row opens NewMainActivity with index 0.
            viewHolder.statusLayout.setOnClickListener(view1 -> {
                openMainActivity(view1);
            });


            return view;
        }

    }


}
