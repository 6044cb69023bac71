/*
 * Shows a list of video preview tiles built from server JSON that the host activity hands in, and
 * passes tile taps and "more" requests back to it through attachListener. The data and the view
 * may arrive in either order, so whichever of onCreateView and gotListInfo runs second builds the
 * list, with three flags gating creatList. Type 6000 reads the "records" array; gotListInfo reads
 * "resources" only for type 1000. Only type 6000 offers the more button, and each later batch is
 * appended after the tiles already shown.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selbemex.view.videoPreView;

import org.json.JSONArray;
import org.json.JSONObject;

public class videoRelatedFm extends Fragment {
    private View thisview;
    private Activity mainActivity;
    private Button moreBtn;
    private LinearLayout resultPlan;
    private ProgressBar bufferIcon;
    private JSONObject listInfo;
    /**
     * getInfo marks that data has arrived, oncreated that the views exist, and listcreated that
     * the current data has already been turned into tiles.
     */
    private Boolean getInfo = false;
    private Boolean listcreated = false;
    private Boolean oncreated = false;
    /**
     * Running count of tiles across all batches, compared with videoTotal to decide whether to
     * offer more.
     */
    private int videoCount = 0;
    private int videoTotal = 0;
    private attachListener mCallback;
    /**
     * Picks the JSON key and the tile style. setType must run before the view and the data arrive,
     * because both read it.
     */
    private int _type = 1000;
    public interface attachListener{
        void openVideo(String _vid);
        void getMore();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainActivity = getActivity();
        thisview = inflater.inflate(R.layout.videorelated_l, container, false);
        moreBtn = (Button)thisview.findViewById(R.id.moreBtn);
        bufferIcon = (ProgressBar)thisview.findViewById(R.id.bufferIcon);
        resultPlan = (LinearLayout) thisview.findViewById(R.id.resultPlan);
        moreBtn.setOnClickListener(clickBtn);
        // The list can only be built once the view exists. If no data has arrived yet, the
        // exception is swallowed and gotListInfo builds the list later; if it has, the list is
        // built here from the type's key and the spinner is hidden.
        oncreated = true;
        try {
            creatList(listInfo.getJSONArray(_type == 6000 ? "records" : "resources"));
            bufferIcon.setVisibility(View.GONE);
        }catch (Exception e){}
        return thisview;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Resets listcreated so each delivery, including later pages, is built exactly once. A type
     * other than 1000 or 6000 builds nothing here.
     */
    public void gotListInfo(JSONObject _info,int _total){
        videoTotal = _total;
        listInfo = _info;
        getInfo = true;
        listcreated = false;
        try{
            if (_type==1000){
                creatList(listInfo.getJSONArray("resources"));
            }else if (_type==6000){
                creatList(listInfo.getJSONArray("records"));
            }
        }catch (Exception e){}
        // Before onCreateView there is no spinner yet; onCreateView hides it.
        if (bufferIcon != null) {
            bufferIcon.setVisibility(View.GONE);
        }
    }
    private View.OnClickListener clickBtn = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moreBtn:
                    getMore();
                    // The button stays hidden and the spinner shows until the next gotListInfo
                    // hides the spinner and creatList decides again about the button.
                    moreBtn.setVisibility(View.GONE);
                    bufferIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    private void getMore(){
        mCallback.getMore();
    }
    private void creatList(JSONArray _infoList){
        // Does nothing before the view exists, before data arrives, or a second time for the same
        // data. An empty array still marks the data as built.
        if (oncreated&&getInfo&&!listcreated){
            listcreated = true;
            int _count = _infoList.length();
            if (_count>0){
                // Only the first non-empty batch clears the container; later batches are added
                // after the existing tiles.
                if (videoCount==0){
                    resultPlan.removeAllViews();
                }
                for (int i = 0; i <_count ; i++) {
                    // A bad entry is skipped without counting, and the rest of the batch is still
                    // added.
                    try{
                        JSONObject _vInfo = _infoList.getJSONObject(i);
                        videoPreView preIcon = new videoPreView(mainActivity);
                        preIcon.setType(_type);
                        preIcon.setInfo(_vInfo);
                        resultPlan.addView(preIcon);
                        videoCount++;
                        preIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap reads the id from the tile itself, so each listener
                                // needs no captured index.
                                videoPreView _icon = (videoPreView)v;
                                String callID = _icon.getVid();
                                openPlayerView(callID);
                            }
                        });
                    }catch (Exception e){}
                }
                // Example: with a total of 25 and batches of 10, the button shows after 10 and
                // after 20, and stays hidden once the count reaches 25.
                if (_type == 6000 && videoCount<videoTotal){
                    moreBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    public void setType(int _t){
        _type = _t;
    }
    private void openPlayerView(String _vid){
        mCallback.openVideo(_vid);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails early if the host cannot handle openVideo and getMore, both of which the
            // fragment calls without checks.
            mCallback = (attachListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement openVideo");
        }
    }
}
