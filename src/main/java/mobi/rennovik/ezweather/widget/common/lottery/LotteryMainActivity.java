/*
 * Runs a daily fortune-cookie draw. The user taps one of five cookie images, the draw counters in
 * LotteryPreferences go up, and a worker thread fetches a reply string through NetworkManager,
 * which DataHandler hands back to the UI thread. stringToJson turns the reply into a DataBean, and
 * its numeric status picks one outcome in onGetDataSuccess: nothing, a widget redeem code, a
 * recommended link, or a native ad. Result images are downloaded on another thread and delivered
 * to resultImg_icon by UiHandler. resetViewForLottery brings back the five clickable cookies after
 * a failure or when a result is dismissed.
 */
package mobi.rennovik.ezweather.widget.common.lottery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.io.InputStream;

import mobi.rennovik.ezweather.widget.common.R;
import mobi.rennovik.ezweather.widget.common.WidgetTaskUtils;
import mobi.rennovik.ezweather.widget.store.NetworkManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LotteryMainActivity extends Activity {

    /**
     * Values of the reply's "status" field, matched in onGetDataSuccess; any other number falls to
     * the default branch.
     */
    public static final int RESULT_NOTHING = 0;
    public static final int RESULT_WIDGET = 1;
    public static final int RESULT_RECOMMEND = 2;
    public static final int RESULT_AD = 3;
    /**
     * Daily draw limit; remaining tries are this minus the stored daily count, e.g. 5 - 3 = 2.
     */
    public static final int TOTAL_TIME_EVERYDAY = 5;
    private LinearLayout cookie1Liner, cookie2Liner, cookie3Liner, cookie4Liner, cookie5Liner;
    private LinearLayout result_widget_button_layout;
    private RelativeLayout cookiealllayout;
    ImageView img1, img2, img3, img4, img5, imganim;
    LayoutAnimationController layoutanim;
    Context mContext;
    /**
     * Copy of the stored daily count, read in startLottery, then written back incremented in
     * onGetDataSuccess or decremented when the native ad fails to load.
     */
    int lotteryCount;
    TextView countText;
    Button result_widget_unlock_button, result_Widget_share_button;
    ImageView resultImg_icon, resultImg_nothing;
    TextView result_recommend_name, result_recommend_description;
    LinearLayout resultBackgroundLayout;
    ImageView congraImg, frontGroundImg,faceAd;
    /**
     * Last downloaded result image, set by UiHandler.
     */
    Bitmap bitmap;
    LotteryPreferences lotteryPreferences;
    TextView facead_title;

    /**
     * Base address of the draw request; getNetworkString appends "?newUser=new" on the one draw
     * whose lifetime total equals luckyNum.
     */
    static final String urlString = "http://draw.example/lottery.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        lotteryPreferences = new LotteryPreferences(mContext);
        setContentView(R.layout.lottery_main);
        // initview must run before countText is used just below.
        initview();
        // The stored daily count decides the message, e.g. 5 - 5 = 0 gives the out-of-chances
        // text.
        int times = TOTAL_TIME_EVERYDAY - lotteryPreferences.getLotteryCount();
        if(times > 0){
            countText.setText("You can try " + times + " times more today, choose your  fortune cookie !");
        }else{
            countText.setText("You've run out of chances. Give it another try tomorrow.");
        }
        // Only before the first draw ever: Math.random() is in [0,1), times 5 is [0,5), the int
        // cast truncates to 0..4, and adding 1 gives 1..5.
        if(lotteryPreferences.getTotalLotteryCount() == 0){
            luckyNum = (int)(Math.random()*5)+1;
            lotteryPreferences.setLuckyNum(luckyNum);
        }
        // Read back from preferences, so later launches keep the number picked on the first one.
        luckyNum = lotteryPreferences.getLuckyNum();

        //为布局设置动画效果
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.lottery_cookies_comein);
        LayoutAnimationController layoutanim = new LayoutAnimationController(animation);
        layoutanim.setOrder(LayoutAnimationController.ORDER_RANDOM);// 定义动画次序
        layoutanim.setDelay(0.0f);// 定义动画的延迟时间
        // Puts the come-in animation on the container that holds the cookies, so its children
        // animate when it is laid out.
        cookiealllayout.setLayoutAnimation(layoutanim);
    }

    /**
     * The lifetime draw number that sends the newUser flag; it stays fixed across launches through
     * LotteryPreferences.
     */
    int luckyNum;

    /**
     * Binds every view field and gives all five cookies one shared listener. resetViewForLottery
     * calls it again, so each reset also hides the ad image and ad title once more.
     */
    private void initview() {
        cookie1Liner = (LinearLayout) findViewById(R.id.lottery_cookie_1);
        cookie2Liner = (LinearLayout) findViewById(R.id.lottery_cookie_2);
        cookie3Liner = (LinearLayout) findViewById(R.id.lottery_cookie_3);
        cookie4Liner = (LinearLayout) findViewById(R.id.lottery_cookie_4);
        cookie5Liner = (LinearLayout) findViewById(R.id.lottery_cookie_5);
        cookiealllayout = (RelativeLayout) findViewById(R.id.lottery_allcookie_layout);
        result_widget_button_layout = (LinearLayout) findViewById(R.id.lottery_result_widget_button_layout);
        img1 = (ImageView) findViewById(R.id.lottery_cookie_image_1);
        img2 = (ImageView) findViewById(R.id.lottery_cookie_image_2);
        img3 = (ImageView) findViewById(R.id.lottery_cookie_image_3);
        img4 = (ImageView) findViewById(R.id.lottery_cookie_image_4);
        img5 = (ImageView) findViewById(R.id.lottery_cookie_image_5);
        congraImg = (ImageView) findViewById(R.id.lottery_congra_img);
        frontGroundImg = (ImageView) findViewById(R.id.lottery_frontground_img);
        faceAd = (ImageView) findViewById(R.id.facead_ad_img);
        // Stays hidden until a native ad loads in showNativeAd.
        faceAd.setVisibility(View.GONE);

        mOnclickListener myClickListener = new mOnclickListener();
        img1.setOnClickListener(myClickListener);
        img2.setOnClickListener(myClickListener);
        img3.setOnClickListener(myClickListener);
        img4.setOnClickListener(myClickListener);
        img5.setOnClickListener(myClickListener);
        result_widget_unlock_button = (Button) findViewById(R.id.lottery_result_widget_button_unlock);
        result_Widget_share_button = (Button) findViewById(R.id.lottery_result_widget_button_share);
        resultImg_nothing = (ImageView) findViewById(R.id.lottery_result_nothing);
        resultImg_icon = (ImageView) findViewById(R.id.lottery_result_icon);
        imganim = (ImageView) findViewById(R.id.lottery_cookies_anim);
        countText = (TextView) findViewById(R.id.lottery_count_text);
        result_recommend_name = (TextView) findViewById(R.id.lottery_result_recommend_name);
        result_recommend_description = (TextView) findViewById(R.id.lottery_result_recommend_description);
        resultBackgroundLayout = (LinearLayout) findViewById(R.id.lottery_result_background);
        facead_title = (TextView) findViewById(R.id.facead_title_textview);
        facead_title.setVisibility(View.GONE);
    }

    /**
     * Turns taps on all five cookies on or off together; startLottery turns them off so a draw
     * can't start twice.
     */
    public void setImageClikable(boolean isClickable) {
        img1.setClickable(isClickable);
        img2.setClickable(isClickable);
        img3.setClickable(isClickable);
        img4.setClickable(isClickable);
        img5.setClickable(isClickable);
    }

    public void setImageVisility(int isVisable) {
        img1.setVisibility(isVisable);
        img2.setVisibility(isVisable);
        img3.setVisibility(isVisable);
        img4.setVisibility(isVisable);
        img5.setVisibility(isVisable);
    }

    /**
     * Last raw reply, written from the worker thread in getNetworkString.
     */
    String networkdata = null;

    /**
     * The Handler is created here on the calling thread, the UI thread when reached from a tap, so
     * handleMessage runs there. The Message is obtained up front and filled in on the worker
     * before it is sent.
     */
    public void getNetworkString() {
        final DataHandler mHandler = new DataHandler();
        final Message msg = mHandler.obtainMessage();
        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();
                String address;
                Log.d("wzw","TOTLE TIMES:"+lotteryPreferences.getTotalLotteryCount()+"LUCKY NUM = "+luckyNum);
                // startLottery has already raised the total, so with luckyNum 3 the third draw
                // ever is the one that carries "?newUser=new".
                if(lotteryPreferences.getTotalLotteryCount()==luckyNum){
                    address = urlString + "?newUser=new";
                }else{
                    address = urlString;
                }
                NetworkManager mNetworkManager = new NetworkManager(mContext,address);
                // The result may be NetworkManager.NOTSET, which DataHandler treats as a failed
                // fetch.
                networkdata = mNetworkManager.excute(null);
                msg.obj = networkdata;
                mHandler.sendMessage(msg);
            }
        };
        th.start();
    }

    /**
     * Hides and disables the cookies while a draw runs. The lifetime total rises on every tap,
     * even once the daily limit is reached. The daily count rises only after a parseable reply, in
     * onGetDataSuccess.
     */
    private void startLottery() {
        setImageVisility(View.GONE);
        setImageClikable(false);
        facead_title.setVisibility(View.GONE);
        int count = lotteryPreferences.getTotalLotteryCount();
        lotteryPreferences.setTotalLotteryCount(++count);
        lotteryCount = lotteryPreferences.getLotteryCount();
        // E.g. a stored count of 4 lets the draw run; at 5 the cookies come back with a toast.
        if(lotteryCount < TOTAL_TIME_EVERYDAY){
            imganim.setVisibility(View.VISIBLE);
            imganim.setImageResource(R.drawable.lottery_cookies_anim);
            // The cast needs the drawable to be a frame animation; start plays it as a busy
            // indicator until DataHandler hides imganim.
            AnimationDrawable animationDrawable = (AnimationDrawable)imganim.getDrawable();
            animationDrawable.start();
            getNetworkString();
        }else{
            resetViewForLottery();
            Toast.makeText(mContext,"Not available for a lucky draw",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every cookie shares this listener, so which cookie was tapped has no effect on the result.
     */
    public class mOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startLottery();
        }

    }

    /**
     * Runs on the thread that created it and turns the worker's reply into either a result view or
     * a reset with a toast.
     */
    public class DataHandler extends Handler {
        String whatGet = null;

        @Override
        public void handleMessage(Message msg) {
            // The cookies become clickable again on every path; the result branches decide whether
            // they are visible.
            setImageClikable(true);
            Object mObj = msg.obj;
            if (mObj instanceof String) {
                whatGet = mObj.toString();
            }
            // A null reply, a non-string object or NOTSET all count as a failed fetch.
            if (whatGet != null && !NetworkManager.NOTSET.equals(whatGet)) {
                try {
                    DataBean dj = stringToJson(whatGet);
                    onGetDataSuccess(dj);

                } catch (Exception e) {
                    e.printStackTrace();
                    resetViewForLottery();
                    Toast.makeText(mContext, "Get failed , try again later.", Toast.LENGTH_LONG).show();
                }
            } else {
                resetViewForLottery();
                Toast.makeText(mContext, "Get failed , try again later.", Toast.LENGTH_LONG).show();
            }
            // The busy animation is hidden on every path.
            imganim.setVisibility(View.GONE);
        }
    }

    /**
     * 将从网络上获取的数据转换成统一格式的javabean。
     */
    public DataBean stringToJson(String mString) {
        // Never returns null. If the text is not valid JSON, or the "status" read fails, the
        // exception is only printed and the bean keeps null fields. Because both reads share one
        // try, "result" is skipped when "status" fails.
        JSONObject jsonObj = null;
        DataBean dj = new DataBean();
        if (mString != null) {
            try {
                jsonObj = new JSONObject(mString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObj != null) {
                try {
                    dj.setStatus(jsonObj.getString("status"));
                    dj.setResultString(jsonObj.getString("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return dj;

    }

    /**
     * The daily count goes up before the status is parsed, so a reply with a bad status still uses
     * a try. resultJson stays null when "result" is not a JSON object. Branches 1 and 2 then fail
     * and the exception reaches DataHandler; branches 0 and 3 don't read it.
     */
    public void onGetDataSuccess(DataBean db) throws JSONException {
        // Pre-increment keeps the field and the stored value equal, e.g. 2 becomes 3 and the text
        // shows 5 - 3 = 2 tries left.
        lotteryPreferences.setLotteryCount(++lotteryCount);
        int times = TOTAL_TIME_EVERYDAY - lotteryPreferences.getLotteryCount();
        if(times > 0){
            countText.setText("You can try "+ times + " times more today.");
        }else{
            countText.setText("You've run out of chances. Give it another try tomorrow.");
        }
        String status = db.getStatus();
        String resultString = db.getResultString();
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int resultFlag = Integer.parseInt(status);
        Log.d("wzw", resultFlag +"<---status");
        switch (resultFlag) {
            case RESULT_NOTHING:
                resultImg_nothing.setVisibility(View.VISIBLE);
                // Tapping the "nothing" image dismisses it and brings back the clickable cookies.
                resultImg_nothing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultImg_nothing.setVisibility(View.GONE);
                        setImageClikable(true);
                        setImageVisility(View.VISIBLE);
                    }
                });
                Toast.makeText(mContext, "nothing~", Toast.LENGTH_LONG).show();
                break;
            case RESULT_WIDGET:
                resultBackgroundLayout.setVisibility(View.VISIBLE);

                // The loading animation shows until downloadPicByHttp replaces it through
                // UiHandler; if there is no image URL, it stays.
                resultImg_icon.setImageResource(R.drawable.loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) resultImg_icon.getDrawable();
                animationDrawable.start();

                resultImg_icon.setClickable(true);
                resultImg_icon.setVisibility(View.VISIBLE);
                congraImg.setVisibility(View.VISIBLE);
                frontGroundImg.setVisibility(View.VISIBLE);

                // ResultBean is an inner class of DataBean, so it needs an enclosing instance,
                // hence db.new.
                final DataBean.ResultBean rb = db.new ResultBean();
                // Expects the keys "code", "package" and "image"; a missing key throws
                // JSONException, which DataHandler catches with the view half set up.
                rb.setCode(resultJson.getString("code"));
                rb.setPackageName(resultJson.getString("package"));
                rb.setIcon(resultJson.getString("image"));
                downloadPicByHttp(mContext, rb.getIcon());
                result_widget_button_layout.setVisibility(View.VISIBLE);
                result_widget_unlock_button.setText("UNLOCK WIDGET");
                result_Widget_share_button.setText("SHARE THE LUCKY");
                result_recommend_description.setText("You've got a $1.49 widget,use it for free!\n" +
                        ".Your redeem code is:" + rb.getCode());
                result_recommend_description.setVisibility(View.VISIBLE);
                // Unlock copies the code with the old android.text.ClipboardManager, tries to
                // launch the weather app, then resets the cookies.
                result_widget_unlock_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(rb.getCode());
                        Toast.makeText(mContext, "Redeem code \"" + rb.getCode() +
                                "\" has copy to your clipboard ,please paste it in amber weather in Customize -> free",
                                Toast.LENGTH_LONG).show();
                        startWeatherStore();
                        resetViewForLottery();
                    }
                });
                result_Widget_share_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share body builds a store link from the package name, with a
                        // referrer that carries this app's own package name.
                        shareText("share a $1.49 widget to you",
                                "Redeem Code : " + rb.getCode() + "\n " +
                                        "Download url : \n " +
                                        "https://play.google.com/store/apps/details?id=" + rb.getPackageName() +
                                        "&referrer=utm_source%3Dshare_redeem_code%26utm_medium%3D" + mContext.getPackageName() +
                                        "\nYou can use this redeem code to unlock the widget!");
                    }
                });
                break;
            case RESULT_RECOMMEND:
                // Expects the keys "link", "name", "description" and "image"; the view is changed
                // only after all four are read.
                final DataBean.ResultBean rb1 = db.new ResultBean();
                rb1.setLink(resultJson.getString("link"));
                rb1.setName(resultJson.getString("name"));
                rb1.setDescription(resultJson.getString("description"));
                rb1.setIcon(resultJson.getString("image"));

                resultBackgroundLayout.setVisibility(View.VISIBLE);
                congraImg.setVisibility(View.GONE);
                frontGroundImg.setVisibility(View.GONE);
                resultImg_icon.setImageResource(R.drawable.loading);
                animationDrawable = (AnimationDrawable) resultImg_icon.getDrawable();
                animationDrawable.start();
                resultImg_icon.setVisibility(View.VISIBLE);
                result_recommend_name.setText(rb1.getName());
                result_recommend_description.setText(rb1.getDescription());
                result_recommend_name.setVisibility(View.VISIBLE);
                result_recommend_description.setVisibility(View.VISIBLE);
                downloadPicByHttp(mContext, rb1.getIcon());
                // Tapping the icon opens the link in a browser and returns to the cookie
                // selection.
                resultImg_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result_recommend_name.setVisibility(View.GONE);
                        result_recommend_description.setVisibility(View.GONE);
                        startWeb(rb1);
                        resultBackgroundLayout.setVisibility(View.GONE);
                        setImageClikable(true);
                        setImageVisility(View.VISIBLE);
                    }
                });

                break;
            case RESULT_AD:
                // Only the background is set here; showNativeAd fills in the rest once the ad
                // loads.
                resultBackgroundLayout.setVisibility(View.VISIBLE);
                congraImg.setVisibility(View.GONE);
                frontGroundImg.setVisibility(View.GONE);
                showNativeAd();
                break;
            default:
                setImageClikable(true);
                setImageVisility(View.VISIBLE);
                Toast.makeText(mContext, "something wrong !", Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * Any exception from looking up or launching the weather app is caught, and a toast tells the
     * user to type the code by hand.
     */
    private void startWeatherStore() {
        try {
            Intent launchApp = getPackageManager().getLaunchIntentForPackage("mobi.rennovik.ezweather");
            startActivity(launchApp);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Start Amber Weather Failed !You have to input the code yourself", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The placement ID depends on whether the weather app's package is installed. Results arrive
     * later through the AdListener callbacks, after loadAd.
     */
    private void showNativeAd() {
        Log.d("wzw", "START SHOW NATIVE AD!");
        resultImg_icon.setImageDrawable(getResources().getDrawable(R.drawable.loading));
        resultImg_icon.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) resultImg_icon.getDrawable();
        animationDrawable.start();
        String amberWallId = null;
        if(WidgetTaskUtils.checkAppInstalled(mContext,"mobi.rennovik.ezweather")){
            amberWallId = getString(R.string.facebookAd_amber_installed);
        }else{
            amberWallId = getString(R.string.facebookAd_amber_notinstalled);
        }
        nativeAd = new NativeAd(this, amberWallId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("wzw", "AD ON ERROR !");
                Toast.makeText(mContext, "Load data failed ,please try again !", Toast.LENGTH_LONG).show();
                // A failed ad gives the draw back: the daily count drops, e.g. 3 back to 2. The
                // lifetime total is not lowered.
                lotteryPreferences.setLotteryCount(--lotteryCount);
                resetViewForLottery();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("wzw", "AD ON LOADED !");
                // Ignores callbacks for an older ad object once nativeAd has been replaced by a
                // newer one.
                if (ad != nativeAd) {
                    return;
                }
                if (nativeAd != null) {
                    // Unregisters before the button is registered again below.
                    nativeAd.unregisterView();
                }
                String adTitle = nativeAd.getAdTitle();
                NativeAd.Image adImage = nativeAd.getAdCoverImage();
                // The ad choices icon goes into faceAd and the cover image into resultImg_icon.
                NativeAd.Image adIcon = nativeAd.getAdChoicesIcon();
                String socialContext = nativeAd.getAdSocialContext();
                String buttonText = nativeAd.getAdCallToAction();
                String adBody = nativeAd.getAdBody();
                String adTitles = nativeAd.getAdTitle();
                NativeAd.Rating appRating =  nativeAd.getAdStarRating();

                Log.i("wzw","NATIVE AD TO STRING :"+nativeAd.toString());
                Log.d("wzw","SOCIAL CONTEXT FOR AD :" + socialContext + ",TEXT FOR AD BODY :" + adBody + ",TITLE FOR AD : " + adTitle + ",TITLE FOR AD BUTTON :" + buttonText + ",APP RETING : " + appRating );

                result_widget_unlock_button.setText(nativeAd.getAdCallToAction());
                result_widget_button_layout.setVisibility(View.VISIBLE);
                facead_title.setText(nativeAd.getAdTitle());
                facead_title.setVisibility(View.VISIBLE);
                result_recommend_description.setText(nativeAd.getAdBody());
                result_recommend_description.setVisibility(View.VISIBLE);
                NativeAd.downloadAndDisplayImage(adIcon, faceAd);
                faceAd.setVisibility(View.VISIBLE);
                NativeAd.downloadAndDisplayImage(adImage, resultImg_icon);
                resultImg_icon.setVisibility(View.VISIBLE);
                // The unlock button becomes the ad's clickable call to action.
                nativeAd.registerViewForInteraction(result_widget_unlock_button);
                result_Widget_share_button.setText("Try Again");
                result_Widget_share_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "Try Again" resets the view and at once starts another draw, which
                        // counts as a new try.
                        resetViewForLottery();
                        startLottery();
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("wzw", "AD ON CLICKED !");
            }
        });
        nativeAd.loadAd();
        // loadAd returns before the listener fires, so this logs only the state at the moment of
        // the call.
        Log.d("wzw", "IS AD LOADED ?:" + nativeAd.isAdLoaded());
    }
    /**
     * Calling initview again reattaches the cookie listeners and hides the ad views. congraImg,
     * frontGroundImg, resultImg_nothing and result_recommend_name are not touched here.
     */
    private void resetViewForLottery() {
        initview();
        setImageClikable(true);
        setImageVisility(View.VISIBLE);
        resultImg_icon.setVisibility(View.INVISIBLE);
        result_widget_button_layout.setVisibility(View.GONE);
        result_recommend_description.setVisibility(View.GONE);
        resultBackgroundLayout.setVisibility(View.GONE);

    }

    protected void startWeb(DataBean.ResultBean rb) {
        String webUrl = rb.getLink();
        if (!(webUrl.startsWith("http://") || webUrl.startsWith("https://"))) {
            webUrl = "http://" + webUrl;
        }
        Uri uri = Uri.parse(webUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    public void shareText(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is titled with the activity's title, and the NEW_TASK flag sits on the inner
        // send intent.
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * Holds the reply's two top-level fields. The result stays a raw string until onGetDataSuccess
     * parses it, and status stays text until Integer.parseInt.
     */
    public class DataBean {
        String resultString;
        String status = null;

        public String getResultString() {
            return resultString;
        }

        public void setResultString(String resultString) {
            this.resultString = resultString;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
        /**
         * Holds fields for every kind of result: the widget branch fills code, packageName and
         * icon, and the recommend branch fills link, name, description and icon. flag is never set
         * in this class.
         */
        public class ResultBean {
            String icon;
            String link;
            String name;
            String description;
            String flag;
            String packageName;
            String code;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }


            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }


            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            @Override
            public String toString() {
                return "ResultBean [icon=" + icon + ", link=" + link + ", name="
                        + name + ", description=" + description + ", flag=" + flag + ", packageName=" + packageName + ", code=" + code + "]";
            }


        }
    }


    /**
     * Starts RedeemKeyActivity with the code and package name as extras, but only when both are
     * non-null.
     */
    private void unlockWidgetRightnow(DataBean.ResultBean db) {
        String redeemKey = db.getCode();
        String packageName = db.getPackageName();
        if (redeemKey != null && packageName != null) {
            Intent i = new Intent(this, RedeemKeyActivity.class);
            i.putExtra("key", redeemKey);
            i.putExtra("packagename", packageName);
            Toast.makeText(mContext, "a widget unlocked !", Toast.LENGTH_LONG).show();
            mContext.startActivity(i);
        }

    }

    /**
     * The current ad; onAdLoaded compares its callback argument against it.
     */
    private NativeAd nativeAd;

    private void showAd(Context context) {
    }

    /**
     * A null or empty URL returns at once, leaving the loading animation in place. Only an HTTP
     * 200 response is decoded. If decoding yields null, the size check throws, the catch swallows
     * it, and no message is sent.
     */
    private void downloadPicByHttp(Context context, final String url) {
        if (url == null || url.equals("")) {
            return;
        }
        // Created on the calling thread so that handleMessage runs on the UI thread; the Message
        // is filled in by the worker.
        final UiHandler uiHandler = new UiHandler();
        final Message msg = uiHandler.obtainMessage();
        Thread mNotificationTask = new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                HttpGet httpRequest = new HttpGet(url);
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpResponse httpResponse = httpclient.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        HttpEntity httpEntity = httpResponse.getEntity();
                        InputStream is = httpEntity.getContent();

                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();

                        // Only a bitmap with positive width and height is posted to the UI thread.
                        if (bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                            msg.obj = bitmap;
                            uiHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path and shuts down this one-off client's connection manager.
                    httpclient.getConnectionManager().shutdown();
                }

            }
        });
        mNotificationTask.start();

    }

    /**
     * Ignores messages that are not a Bitmap. Each download has its own handler, so when two
     * downloads overlap, the bitmap that arrives last is the one shown.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                if (msg.obj instanceof Bitmap) {
                    if (resultImg_icon != null) {
                        bitmap = (Bitmap) msg.obj;
                        resultImg_icon.setImageBitmap(bitmap);
                    }

                }

            }
        }

    }
}
