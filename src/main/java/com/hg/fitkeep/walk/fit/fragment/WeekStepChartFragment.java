/*
 * Shows the last seven days of activity as four stacked bar charts, with a native ad view placed
 * between the second and third. refreshData fills dayData with placeholder summaries and
 * overwrites the days that have a stored record. It then builds every chart from those arrays. It
 * runs on lazy init and again on each DistanceChangeEvent received through EventBus. Tapping a bar
 * opens a detail screen with that day's values. refreshData must run before loadAds, because it
 * creates nativeAdUtil and the ad views that loadAds uses.
 */
package com.hg.fitkeep.walk.fit.fragment;

import app.sensor.steps.SportDataManager;
import app.data.SportSummary;
import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.common.UnitConverter;
import com.transitionseverywhere.TransitionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.StepsInfoActivity;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;
import com.hg.fitkeep.walk.fit.model.DistanceChangeEvent;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.util.ad.NativeAdUtil;
import com.hg.fitkeep.walk.fit.view.StepChartView;
import com.hg.fitkeep.walk.fit.R;
import com.transitionseverywhere.extra.Scale;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekStepChartFragment extends ViewPagerFragment {

    /**
     * The per-day arrays are sized from this when the object is constructed, so changing it later
     * does not resize them; index dayCount - 1 is today.
     */
    public int dayCount = 7;
    public String[] dayLabels = new String[dayCount];
    public NativeAdUtil nativeAdUtil;
    public SportSummary[] dayData = new SportSummary[dayCount];
    /**
     * True where dayData holds a stored record rather than a placeholder; only those days count
     * toward a chart's average.
     */
    private boolean[] realData = new boolean[dayCount];
    public RelativeLayout adLayout;
    public ViewGroup chartContainer;
    public LinearLayoutCompat container;
    public LinearLayout adContainer;

    @Override
    public int getLayoutId() {
        return R.layout.view_step_chart;
    }

    @Override
    public void lazyInit() {
        container = (LinearLayoutCompat) findView(R.id.container);
        chartContainer = (ViewGroup) findView(R.id.panel_container);
        try {
            // The check avoids registering twice if lazyInit runs again, and any EventBus error is
            // swallowed so the charts still load.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Throwable e) {
        }
        refreshData();
        loadAds();
    }

    public void refreshData() {
        // Every chart and the ad view are removed first, because each call adds them all again.
        container.removeAllViews();

        // Labels are day-of-month numbers running from six days ago to today; if today is the
        // 10th, they read 4 through 10.
        for (int i = 0; i < dayCount; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -(dayCount - 1 - i));
            dayLabels[i] = "" + calendar.get(Calendar.DAY_OF_MONTH);
        }

        int maxDistance = 0;
        int maxSteps = 0;
        int maxCalories = 0;
        long maxDuration = 0;
        List<SportSummary> list = new ArrayList<>();
        list.addAll(SportDataManager.getInstance().getRecordsByDay("100000", DateTimeUtils.getCurrentTimeMillis() / 1000));
        // maxDistance tracks the steps field and maxSteps tracks the distance field. The
        // placeholders below read them in that same pairing. Each maximum is taken separately, so
        // they can come from different records.
        if (!list.isEmpty()) {
            maxDuration = list.get(0).duration;
            maxDistance = list.get(0).steps;
            maxCalories = list.get(0).calories;
            maxSteps = list.get(0).distance;

            for (int i = 1; i < list.size(); i++) {
                SportSummary sportSummary = list.get(i);
                if (maxDuration < sportSummary.duration) {
                    maxDuration = sportSummary.duration;
                }
                if (maxDistance < sportSummary.steps) {
                    maxDistance = sportSummary.steps;
                }
                if (maxCalories < sportSummary.calories) {
                    maxCalories = sportSummary.calories;
                }
                if (maxSteps < sportSummary.distance) {
                    maxSteps = sportSummary.distance;
                }
            }
        }
        // Days without a record get placeholder values of 2% of the highest values
        for (int i = 0; i < dayCount; i++) {
            // Day i starts at midnight of (dayCount - 1 - i) days ago, in seconds; i = 0 is six
            // days ago and i = 6 is today.
            long startTimeMillis = DateTimeUtils.startOfDay(System.currentTimeMillis() - (((dayCount - i) - 1) * 86400000L)) / 1000;
            // For example, a highest calories value of 150000 gives every placeholder 3000.
            SportSummary summary = new SportSummary(startTimeMillis, "", (long) (maxDuration * 0.02), (int) (maxDistance * 0.02), (int) (maxCalories * 0.02), (int) (maxSteps * 0.02));
            dayData[i] = summary;
            realData[i] = false;
        }

        for (int i = 0; i < list.size(); i++) {
            // The number of days between a record's start and now places it on a bar. Clamping to
            // 0..6 puts future records on today and older ones on the first bar. Index 2 writes
            // slot 4. When two records land on the same day, the later one in the list wins.
            int index = DateTimeUtils.getDaysBetween(list.get(i).id * 1000L, DateTimeUtils.getCurrentTimeMillis());
            if (index < 0) {
                index = 0;
            }
            if (index > 6) {
                index = 6;
            }
            dayData[dayCount - 1 - index] = list.get(i);
            realData[dayCount - 1 - index] = true;
        }

        // Charts are added in this order, and the ad view is inflated between calories and
        // distance, so it is the third child of container.
        addBarChart(getString(R.string.step_chart_title_steps), 1);
        addBarChart(getString(R.string.step_chart_title_calories), 2);
        inflateAdView();
        addBarChart(getString(R.string.step_chart_title_distance), 3);
        addBarChart(getString(R.string.step_chart_title_duration), 4);


        // The previous ad helper is destroyed before a new one is bound to the freshly inflated
        // adLayout.
        if (nativeAdUtil != null) {
            nativeAdUtil.destroy();
        }
        nativeAdUtil = new NativeAdUtil(getActivity(), adLayout, 0,"step_chart");
    }

    /**
     * type picks the field for each bar. 1 reads distance, 2 reads calories / 1000, 3 reads steps
     * / 1000, and 4 reads duration / 1000 truncated to a whole number.
     */
    public final void addBarChart(String title, int type) {
        List<BarEntry> list = new ArrayList<>();
        float total = 0;
        for (int i = 0; i < dayCount; i++) {
            float value = 0;
            switch (type) {
                case 1:
                    value = dayData[i].distance;
                    break;
                case 2:
                    value = (float) (dayData[i].calories * 1.0 / 1000);
                    break;
                case 3:
                    value = (float) (dayData[i].steps * 1.0 / 1000);
                    break;
                case 4:
                    value = (int) (dayData[i].duration * 1.0 / 1000);
                    break;
            }
            // Placeholder days still draw bars but stay out of total. The average always divides
            // by dayCount, so two real days totalling 7000 give an average of 1000.
            if (realData[i]) {
                total += value;
            }
            list.add(new BarEntry(i, value));
        }


        // These defaults are the steps colors and are kept only for type 1.
        int topBgColor = R.color.step_chart_bar_steps;
        int bottomBgColor = R.color.step_chart_value_steps;
        String averageText = getString(R.string.step_chart_average_prefix);
        DecimalFormat numFormat = new DecimalFormat("0.00");
        switch (type) {
            case 1:
                averageText += (((int) (total / dayCount)));
                break;
            case 2:
                averageText += (numFormat.format((total / dayCount)) + "kcal");

                topBgColor = R.color.step_chart_bar_calories;
                bottomBgColor = R.color.step_chart_value_calories;
                break;
            case 3:
                // Unit 0 shows km and unit 1 shows miles; any other stored value leaves the
                // average text as just the prefix.
                int uint = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
                if (uint == 0) {
                    averageText += (numFormat.format((total / dayCount)) + "km");
                } else if (uint == 1) {
                    averageText += (UnitConverter.formatMiles(total / dayCount) + "miles");
                }

                topBgColor = R.color.step_chart_bar_distance;
                bottomBgColor = R.color.step_chart_value_distance;
                break;
            case 4:
                // total holds values already divided by 1000, so it is multiplied back before
                // formatting; a total of 3500 gives 3500000 / 7 = 500000.
                averageText += DateTimeUtils.formatDurationHoursMinutesSeconds((long) (total * 1.0 * 1000 / dayCount));
                topBgColor = R.color.step_chart_bar_duration;
                bottomBgColor = R.color.step_chart_value_duration;
                break;
        }
        StepChartView chartView = new StepChartView(getContext());
        chartView.setData(getContext().getResources().getColor(topBgColor), getContext().getResources().getColor(bottomBgColor), title,
                averageText,
                list,
                new StepChartView.LabelFormatter() {
                    @Override
                    public String formatValue(float value, int index) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        // Only today's bar gets a value label, and only when its value is nonzero
                        // and the repository has sport data starting at today's midnight.
                        // Otherwise the label is "0.00" or empty.
                        if (index == dayCount - 1 && value != 0) {
                            long asTimeLong = DateTimeUtils.startOfDay(DateTimeUtils.getCurrentTimeMillis()) / 1000;
                            List<SportSummary> sportAtTime = SportRepository.getInstance().getSportAtTime(asTimeLong);
                            if (sportAtTime == null || sportAtTime.isEmpty()) {
                                return "0.00";
                            }
                            if (type == 1) {
                                // This yields the float's text form, such as "1234.0".
                                return value+"";
                            } else if (type == 2) {
                                return decimalFormat.format(value);
                            } else if (type == 3) {
                                return decimalFormat.format(value);
                            } else if (type == 4) {
                                // The cast happens before the multiply, which reverses the
                                // division by 1000 done for type 4.
                                return DateTimeUtils.formatDurationHoursMinutesSeconds((long) value * 1000);
                            }
                        }
                        return "";
                    }

                    @Override
                    public String getXLabel(int i) {
                        return dayLabels[i];
                    }
                },
                new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight highlight) {
                        // The entry's x is the day index used to build the entries, so the tapped
                        // bar may be a placeholder holding 2% of the highest values.
                        SportSummary sportSummary = dayData[(int) e.getX()];

                        DecimalFormat decimalFormat = new DecimalFormat("0.00");

                        String day = DateTimeUtils.formatTime(sportSummary.id * 1000L, DateTimeUtils.ISO_DATE_PATTERN) + "  ";
                        String distance=null;
                        int uint = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);

                        if (uint == 0) {
                            // The distance text comes from the steps field, shown in km for unit 0
                            // or as miles from steps / 1000 for unit 1; any other unit leaves it
                            // null.
                            distance = UnitConverter.formatDistance(sportSummary.steps, true) + "km";
                        } else if (uint == 1) {
                            distance = UnitConverter.formatMiles(sportSummary.steps / 1000.0) + "miles";
                        }

                        TransitionManager.beginDelayedTransition(chartContainer, new Scale());
                        if (getActivity()!=null) {
                            StepsInfoActivity.start(getActivity(),
                                    day,
                                    String.valueOf(sportSummary.distance),
                                    decimalFormat.format(sportSummary.calories / 1000.0) + "Kcal",
                                    distance,
                                    DateTimeUtils.formatDurationHoursMinutesSeconds(sportSummary.duration));
                        }

                        // The selection is cleared right after the detail screen is opened, so no
                        // bar stays highlighted.
                        chartView.barChart.setSelected(false);
                        chartView.barChart.highlightValues(null);
                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });
        container.addView(chartView);
    }

    @Override
    public void onDestroy() {
        // The ad helper is destroyed and set to null before the super call and the EventBus
        // unregistration.
        if (nativeAdUtil != null) {
            nativeAdUtil.destroy();
            nativeAdUtil = null;
        }
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Throwable e) {
        }
    }

    @Subscribe
    public void onEvent(DistanceChangeEvent event) {
        refreshData();
        loadAds();
    }

    public final void inflateAdView() {
        // Inflated with container as parent only to resolve layout params, then added with a 10dp
        // top margin.
        adContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_step_chart_ad, container, false);
        adLayout = adContainer.findViewById(R.id.ad_native_layout);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        container.addView(adContainer, params);
    }

    public final void loadAds() {
        // Default rates and priorities are set first. A remote inner_ad_rate of exactly three
        // comma-separated integers replaces the rates, with the fourth fixed at 0, so "30,20,50"
        // gives {30,20,50,0}. A number that fails to parse is caught, and the rates set before it
        // stay.
        nativeAdUtil.setAdRates(new int[]{50, 0, 50, 0});
        nativeAdUtil.setAdPriorities(new int[]{5, 4, 3, 0});

        if (!TextUtils.isEmpty(AppConfig.inner_ad_rate)) {
            try {
                String[] split = AppConfig.inner_ad_rate.split(",");
                if (split.length == 3) {
                    nativeAdUtil.setAdRates(new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]),
                            Integer.parseInt(split[2]), 0});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Subscribed users get the ad area hidden, and no load is requested.
        if (WalkApplication.getInstance().isSubscribed()) {
            adContainer.setVisibility(View.GONE);
        } else {
            // On load, onAdLoaded is called. isAttached is handed over as a check, together with
            // the ad unit settings taken from AppConfig.
            nativeAdUtil.loadAd(() -> {
                onAdLoaded();
            }, () -> {
            }, () -> isAttached(), AppConfig.inner_ap_bn, 0, AppConfig.inner_am_nt, 0, AppConfig.inner_vm_nt, 0, "", 0);
        }
    }

    public final void onAdLoaded() {
    }

    /**
     * True only while there is an activity and a context and destroyed is not set.
     */
    private boolean isAttached() {
        return (getActivity() != null && !destroyed) && getContext() != null;
    }
}
