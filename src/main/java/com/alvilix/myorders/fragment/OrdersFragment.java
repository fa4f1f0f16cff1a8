/*
 * Shows a three-tab orders screen whose content area holds one child fragment at a time, plus a
 * search icon that opens the SearchOrder activity. On every resume, tabInit wires the three tab
 * buttons and places the cursor image. The resume then posts a handler message that replaces the
 * content area with a fresh page for currentIndex. A tab click runs setTabStatus, which animates
 * the cursor and recolours the buttons, and then pageSwitch, which swaps the child fragment.
 * currentIndex is the shared state: tabCursorAnimate updates it and the handler reads it.
 */
package com.alvilix.myorders.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.myorders.SearchOrder;

public class OrdersFragment extends Fragment {
    private ImageView tabCursor;
    private int tabCursorWidth;
    /**
     * Left margin in pixels that centres the cursor bitmap within one third of the screen width;
     * tabInit recomputes it on each resume.
     */
    private int tabCursorOffset = 0;
    /**
     * Static, so its value is shared by every instance; it holds the tab index from before the
     * latest tabCursorAnimate call and is compared with currentIndex to skip the animation.
     */
    private static  int lastCurrentIndex=0;
    /**
     * Selected tab index: 2 for the left button (all orders), 1 for the middle (complete), 0 for
     * the right (process); each new instance starts on 2.
     */
    private int currentIndex=2;
    private Button leftTabBtn;
    private Button middleTabBtn;
    private Button rightTabBtn;
    private ImageView ivSearch;
    private View ordersFragmentLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ordersFragmentLayout = inflater.inflate(R.layout.fragment_orders, container, false);
        ivSearch = (ImageView) ordersFragmentLayout.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchOrder.class);
                startActivity(intent);
            }
        });
        return ordersFragmentLayout;
    }

    @Override
    public void onResume(){
        super.onResume();
        tabInit();
        // The replace runs from the handler, so it happens in a later message-loop pass after
        // onResume returns. Every resume shows a new page of the selected tab.
        fragmentLayoutInitHandler.sendEmptyMessage(0);
    }

    /**
     * Needs ordersFragmentLayout from onCreateView, and runs on every resume, so the listeners and
     * the cursor offset are set again each time.
     */
    private void tabInit(){

        leftTabBtn = (Button) ordersFragmentLayout.findViewById(R.id.personal_orders_tab_1_btn);
        middleTabBtn = (Button) ordersFragmentLayout.findViewById(R.id.personal_orders_tab_2_btn);
        rightTabBtn = (Button) ordersFragmentLayout.findViewById(R.id.personal_orders_tab_3_btn);

        // Indices run right to left, with the left button mapping to 2 and the right one to 0,
        // matching the cases in tabCursorAnimate and pageSwitch.
        leftTabBtn.setOnClickListener(new TabClickListener(2));
        middleTabBtn.setOnClickListener(new TabClickListener(1));
        rightTabBtn.setOnClickListener(new TabClickListener(0));

        tabCursor = (ImageView) ordersFragmentLayout.findViewById(R.id.personal_orders_tab_cursor);
        // The bitmap is decoded only to read its pixel width.
        tabCursorWidth = BitmapFactory.decodeResource(getResources(),
                R.mipmap.tab_cursor).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        //初始化动画
        tabCursorOffset = (screenW / 3 - tabCursorWidth) / 2;
        Matrix matrix = new Matrix();
        // Moves the cursor image right by the offset so it starts centred under the left tab.
        matrix.postTranslate(tabCursorOffset, 0);
        tabCursor.setImageMatrix(matrix);

    }

    /**
     * Picks a from and to X translation from the current and target tab indices, then records the
     * target as currentIndex.
     */
    private void tabCursorAnimate(int tabIndex){
        lastCurrentIndex = currentIndex;
        Animation animation = null;

        // Start of the middle third, offset plus width plus offset, which is about screenW / 3;
        // with the numbers above, 120 * 2 + 120 = 360, and the right third starts at 360 * 2 =
        // 720.
        int tabTwoStartOffset = tabCursorOffset * 2 + tabCursorWidth;
        int tabThreeStartOffset = tabTwoStartOffset * 2;

        switch (tabIndex) {
            case 0: {
                if (currentIndex == 2){
                    animation = new TranslateAnimation(tabCursorOffset, tabThreeStartOffset,0,0);
                }else if (currentIndex == 1) {
                    animation = new TranslateAnimation(tabTwoStartOffset, tabThreeStartOffset,0 ,0);
                }
                break;
            }
            case 1: {
                if (currentIndex == 2){
                    animation = new TranslateAnimation(tabCursorOffset, tabTwoStartOffset,0,0);
                }else if (currentIndex == 0) {
                    animation = new TranslateAnimation(tabThreeStartOffset, tabTwoStartOffset,0,0);
                }
                break;
            }
            case 2: {
                if (currentIndex == 1){
                    animation = new TranslateAnimation(tabTwoStartOffset, 0,0,0);
                }else if (currentIndex == 0) {
                    animation = new TranslateAnimation(tabThreeStartOffset, 0,0,0);
                }
                break;
            }
        }

        currentIndex = tabIndex;
        // A click on the tab already selected ends here; no switch branch sets animation in that
        // case, so it is still null.
        if (lastCurrentIndex == currentIndex){
            return;
        }

        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(200);
        tabCursor.startAnimation(animation);

    }

    /**
     * Any message, whatever its what field, puts a new page of the selected tab in the content area.
     */
    private Handler fragmentLayoutInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Builds a listener only to reach pageSwitch; the cursor and the button colours are
            // left untouched.
            new TabClickListener(currentIndex).pageSwitch(currentIndex);
        }
    };

    public class TabClickListener implements View.OnClickListener{
        private int index=0;

        public TabClickListener(int i){
            index=i;
        }
        @Override
        public void onClick(View v) {

            setTabStatus(index , v);
            pageSwitch(index);
        }

        /**
         * Each call builds a new child fragment and replaces whatever is in
         * fragment_orders_mainfragment, so the target page builds its view and loads its data
         * again. Indices outside 0 to 2 fall back to the all-orders page.
         */
        private void pageSwitch(int index) {

            Fragment targetFragment = null;

            switch (index) {
                case 2: {
                    targetFragment = new AllOrdersFragment();
                    break;
                }
                case 1: {
                    targetFragment = new CompleteOrdersFragment();
                    break;
                }
                case 0: {
                    targetFragment = new ProcessOrdersFragment();
                    break;
                }
                default:
                    targetFragment = new AllOrdersFragment();
                    break;
            }

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_orders_mainfragment,targetFragment);
            // commit schedules the transaction rather than running it at once.
            fragmentTransaction.commit();

        }


        private void setTabStatus(int index , View v){

            // Runs first so that currentIndex is updated. All three buttons are then reset to dark
            // grey before the clicked view turns orange; the cast works because Button extends
            // TextView.
            tabCursorAnimate(index);
            leftTabBtn.setTextColor(Color.rgb(26,26,26));
            middleTabBtn.setTextColor(Color.rgb(26,26,26));
            rightTabBtn.setTextColor(Color.rgb(26,26,26));

            TextView textView = (TextView) v;
            textView.setTextColor(Color.rgb(255,112,0));
        }

    }

}
