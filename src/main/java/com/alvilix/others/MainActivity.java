/*
 * Hosts the app's four main screens behind a bottom bar of radio buttons and swaps a fresh
 * fragment into one container whenever the checked button changes. On creation it checks for a
 * token. If there is none, it sends the user to login when no stored user id exists. New intents
 * can repeat that check or jump to the orders tab, and an EventBean can jump to the wallet tab.
 * The back key needs two presses within three seconds to finish.
 */
package com.alvilix.others;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.bean.EventBean;
import com.alvilix.bean.UserBean;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.personal.PersonalFragment;
import com.alvilix.moudle.wallet.WalletFragment;
import com.alvilix.myorders.fragment.OrdersFragment;
import com.alvilix.register.LoginActivity;
import com.alvilix.utils.constent;

import de.greenrobot.event.Subscribe;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioButton mFooterMain, mFooterOrder, mFooterWollet, mFooterMySelf;
    private RadioGroup mFooterBody;
    private FragmentManager mFragmentManager;
    /**
     * Time of the first back press in milliseconds, where 0 means no press yet.
     */
    private long mFirstBackTime;
    private long mNowBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String token = constent.getToken();
        Log.d("testtuichu", "-----------------token------------------" + token);
        if (token == null) {
            isLogin();
        }

        initView();
        initListener();
        initData();
    }

    private void initView() {
        mFooterBody = (RadioGroup) findViewById(R.id.mian_footer_body);
        mFooterMain = (RadioButton) findViewById(R.id.footer_mian);
        mFooterOrder = (RadioButton) findViewById(R.id.footer_order);
        mFooterWollet = (RadioButton) findViewById(R.id.footer_wollet);
        mFooterMySelf = (RadioButton) findViewById(R.id.footer_myself);
    }

    private void initListener() {
        mFooterBody.setOnCheckedChangeListener(this);
    }

    private void initData() {
        //初始化fragment内容
        mFooterBody.check(R.id.footer_mian);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new fragment instance is created on every switch, so a tab's fragment state is not
        // carried over when switching back to it.
        Fragment mCurrentFragment = null;
        switch (checkedId) {
            case R.id.footer_mian:
                mCurrentFragment = new MainFragment();
                break;
            case R.id.footer_order:
                mCurrentFragment = new OrdersFragment();
                break;
            case R.id.footer_wollet:
                mCurrentFragment = new WalletFragment();
                break;
            case R.id.footer_myself:
                mCurrentFragment = new PersonalFragment();
                break;
            default:
                break;
        }
        replaceFragment(mCurrentFragment);
    }

    private void replaceFragment(Fragment mCurrentFragment) {
        if (mFragmentManager == null) {
            mFragmentManager = getFragmentManager();
        }
        mFragmentManager.beginTransaction()
                .replace(R.id.main_fragment_layout, mCurrentFragment)
                .commitAllowingStateLoss();
    }

    //判断用户是否登录
    private void isLogin() {
        //检查用户信息是否存在
        UserBean userBean = DbUtil.getUserBean();
        Log.d("testtuichu", "-----------------userBean.getId()------------------" + userBean.getId());
        Log.d("id", "--------------------" + userBean.getId());
        // A missing id means no stored user, so login opens with flags that start a new task and
        // clear the existing one.
        if (userBean.getId() == null) {
            //跳转到登陆界面
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            //设置添加到一个新的栈
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    //EventBus用法
    @Subscribe
    public void onEventMainThread(EventBean event) {
        //选中我的赚
        if (event.isReplaceFragmentFlag()) {
            mFooterBody.check(R.id.footer_wollet);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("exit_app".equals(intent.getAction())) {
            isLogin();
        } else {//跳转到订单界面
            // Without a page extra the default is -1, so only an explicit 1 switches to the orders
            // tab.
            int page = intent.getIntExtra("page", -1);
            if (page == 1) {
                mFooterBody.check(R.id.footer_order);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按几次
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFirstBackTime != 0) {
                mNowBackTime = System.currentTimeMillis();
                //判断时间差
                if ((mNowBackTime - mFirstBackTime) > 3000) {
                    mFirstBackTime = mNowBackTime;
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                } else {
                    this.finish();
                }
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                //记录当前时间
                mFirstBackTime = System.currentTimeMillis();
            }
        }
        // Returns false for every key, including back.
        return false;
    }

}
