/*
 * Shows a full-screen intro overlay that leads the user through three frames (a role picker, a
 * greeting with a looping loading animation, and a final content frame) on top of a rocket layer.
 * showIntroFrames shows the role picker when no role is stored. Otherwise it reports or submits a
 * role and jumps to the greeting frame. Entering the greeting frame starts a one-second
 * main-thread timer, and the finish sequence runs only after both that timer and onDataReady have
 * fired, in either order, through the shared delayElapsed and dataReady flags. Finishing hides the
 * frames, may launch the rocket, clears the persisted intro flag and notifies the listener, which
 * must be set before an intro starts for a user who already has a role.
 */
package com.galvonex.ui.view.animate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.config.prefs.IntroState;
import com.melvenix.client.R;
import com.dornemex.app.user.role.RoleManager;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.request.RoleRequest;
import com.galvonex.utils.ScreenAdapter;

/**
 * One instance is the click and touch listener for all of its child views, so each handler
 * switches on the view id.
 */
public class V9AnimationFrameLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener, IntroAnimationCallback {

    private View rootView;
    private FrameLayout initAnimationLayout;
    private View firstFrame;
    private View secondFrame;
    private TextView helloText;
    private View thirdFrame;
    private View thirdContent;
    private TextView openButton;
    private LottieAnimationView rocketLottie;
    private LottieAnimationView finishLottie;
    private LottieAnimationView refreshLottie;
    private ImageView rocketBg;
    private ImageView bossImage;
    private ImageView managerImage;
    private ImageView employerImage;
    private ImageView thirdContentNineImage;
    /**
     * Slot i holds frame number i + 1, the numbering setAnimationFrameVisible relies on, so the
     * order here must match FRAME_FIRST and FRAME_SECOND.
     */
    private View[] animationFrames;
    private IntroAnimationListener listener;
    private Context context;
    /**
     * True only while an intro started by startIntro(true) is running; it lets resource loading
     * and the finish sequence proceed even when IntroState reports the intro as disabled.
     */
    private boolean introForced = false;
    private final int initialValue = 0;
    /** 延时是否已到 */
    private boolean delayElapsed = false;
    /** 数据是否 ready */
    private boolean dataReady = false;

    public V9AnimationFrameLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public V9AnimationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public V9AnimationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void finishInitAnimation() {
        // On a free-flow first launch the rocket is skipped and the first-launch flag is cleared,
        // so later launches take the rocket path instead.
        boolean freeFlow = AutoUploadSettings.isFreeFlowFirstLaunch() && AutoUploadSettings.isFreeFlowEnabled();
        if (freeFlow) {
            if (AutoUploadSettings.isFreeFlowFirstLaunch()) {
                AutoUploadSettings.setFreeFlowFirstLaunch(false);
            }
            hideRocketViews();
        } else {
            playRocketLaunch();
        }
        // Cleared only after playRocketLaunch, because that method returns early once this flag is
        // false; a forced intro whose flag was already false therefore skips the rocket.
        IntroState.setIntroEnabled(false);
        introForced = false;
        // Fires right after the rocket starts, not when it ends.
        if (listener != null) {
            listener.onIntroFinished();
        }
    }

    private void hideRocketViews() {
        if (rocketLottie != null) rocketLottie.setVisibility(GONE);
        // An earlier call may have nulled rocketBg, so it is looked up again to make sure the
        // background still gets hidden.
        if (rocketBg == null) rocketBg = (ImageView) findViewById(R.id.v_rocket_bg);
        if (rocketBg != null) rocketBg.setVisibility(GONE);
        // Hiding the root removes the whole overlay, including the frames and the rocket layer.
        if(rootView!=null)rootView.setVisibility(GONE);
        // 释放动画相关引用，允许 GC 回收
        rocketBg = null;
        bossImage = null;
        managerImage = null;
        employerImage = null;
        thirdContentNineImage = null;
        firstFrame = null;
    }

    private void fadeOutThirdContent() {
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(700);
        thirdContent.startAnimation(fade);
        // The layout is hidden by a separate post timed to the 700 ms fade rather than by an
        // animation listener, so both delays must change together.
        thirdContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAnimationLayout.setVisibility(GONE);
                if (listener != null) listener.onIntroHidden();
            }
        }, 700);
    }

    /** 延时到期 + 数据都 ready：停止 lt_refresh 并播放 lt_finish，2s 后收尾 */
    private void playRefreshThenFinish() {
        // finishInitAnimation clears these flags, so the finish sequence runs at most once per
        // intro. A late data or timer signal after that does nothing.
        if (!IntroState.isIntroEnabled() && !introForced) return;
        // Posted to the view's queue so the swap between the two Lottie views runs on the UI
        // thread.
        refreshLottie.post(new Runnable() {
            @Override
            public void run() {
                // 隐藏加载动画，播放结束动画
                refreshLottie.setVisibility(View.GONE);
                refreshLottie.bP();
                finishLottie.setVisibility(View.VISIBLE);
                finishLottie.bO();
            }
        });
        // The 2000 ms delay is counted from now and does not depend on how long the finish
        // animation actually runs.
        refreshLottie.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFinalFrames();
            }
        }, 2000);
    }

    /** 进入引导页：显示动画层并按身份选择显示对应帧 */
    private void showIntroFrames() {
        // 消费根布局的点击事件
        rootView.setOnClickListener(this);
        // 显示动画层
        initAnimationLayout.setVisibility(VISIBLE);
        rootView.setVisibility(VISIBLE);
        //加载动画
        loadAnimationResources(introForced);

        // 已选择过身份：直接通知并显示第二帧
        boolean roleChosen = RoleManager.getInstance().getRole() != 4 && RoleManager.getInstance().getRole() != -1;

        // Role values 4 and -1 count as not chosen. For example, a stored role of 2 notifies the
        // listener and shows frame 2. In free flow, role 1 is submitted and onRoleReady comes
        // later from the request callback.
        if (roleChosen) {
            listener.onRoleReady();
            setAnimationFrameVisible(FRAME_SECOND);
        } else if (AutoUploadSettings.isFreeFlowEnabled()) {
            submitRole(FREE_USER_ROLE);
            setAnimationFrameVisible(FRAME_SECOND);
        } else {
            // 未选择身份，显示身份选择帧
            setAnimationFrameVisible(FRAME_FIRST);
        }
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout directly, so every later
        // findViewById call searches this view's own children.
        LayoutInflater.from(context).inflate(R.layout.fag_v9_init_anim, this);
        rootView = findViewById(R.id.root_view);
        initAnimationLayout = (FrameLayout) findViewById(R.id.fl_init_animation);
        firstFrame = findViewById(R.id.anim_first_frame);
        secondFrame = findViewById(R.id.anim_second_frame);
        helloText = (TextView) findViewById(R.id.tv_hello);
        thirdFrame = findViewById(R.id.anim_third_frame);
        thirdContent = findViewById(R.id.ll_third_content);
        openButton = (TextView) findViewById(R.id.btn_open_v9);
        // Must run before bindClickListeners, which uses the three role images this call looks up.
        loadAnimationResources(false);
        ScreenAdapter.adaptView(context, initAnimationLayout, 2560);
        animationFrames = new View[]{firstFrame, secondFrame, thirdFrame};
        // Appends the current user's name, separated by a space, to the greeting already set in
        // the layout.
        helloText.setText(helloText.getText() + " " + CurrentUserHolder.get().name);
        bindClickListeners();
        rootView.setVisibility(VISIBLE);
    }

    /**
     * Runs once from initViews and again when the intro is shown. The second lookup restores
     * references that hideRocketViews may have nulled, and it loads the assets if a forced intro
     * was requested.
     */
    private void loadAnimationResources(boolean isKeepTime){
        rocketLottie = (LottieAnimationView) findViewById(R.id.lav_rocket);
        rocketBg = (ImageView) findViewById(R.id.v_rocket_bg);
        bossImage = (ImageView) findViewById(R.id.iv_i_am_boss);
        managerImage = (ImageView) findViewById(R.id.iv_i_am_manager);
        employerImage = (ImageView) findViewById(R.id.iv_i_am_employer);
        finishLottie = (LottieAnimationView) findViewById(R.id.lt_finish);
        refreshLottie = (LottieAnimationView) findViewById(R.id.lt_refresh);
        thirdContentNineImage = (ImageView) findViewById(R.id.ll_third_content_nine);
        // Because && binds tighter than ||, this reads as forced, or intro enabled, or (free flow
        // first launch and free flow enabled). When none holds, the views are still found but get
        // no animation or images.
        if (isKeepTime || IntroState.isIntroEnabled() || AutoUploadSettings.isFreeFlowFirstLaunch() && AutoUploadSettings.isFreeFlowEnabled()) {
            rocketLottie.setAnimation("init_huojian.json");
            refreshLottie.setAnimation("init_mid.json");
            refreshLottie.h(true);
            finishLottie.setAnimation("init_finish.json");
            rocketBg.setImageResource(R.drawable.rocket_bg);
            bossImage.setImageResource(R.drawable.ani_i_am_boss);
            managerImage.setImageResource(R.drawable.ani_i_am_manager);
            employerImage.setImageResource(R.drawable.ani_i_am_employer);
            thirdContentNineImage.setImageResource(R.drawable.anim_init_9);
        }
    }

    /**
     * Both the failure and the success callback report onRoleReady, so the intro continues
     * whatever the network result. The role is also stored locally right away, without waiting for
     * the response.
     */
    private void submitRole(final int role) {
        RoleRequest request = new RoleRequest(new RequestCallbacks.RoleRequestCallback<Void>() {
            @Override
            protected void onFail(NetworkException errorException) {
                if (listener != null) listener.onRoleReady();
            }

            @Override
            protected void onSuccess(Void result) {
                if (listener != null) listener.onRoleReady();
            }
        });
        // 上传用户角色
        request.role = role;
        RequestExecutor.getInstance().enqueue(request);
        // 本地存储用户选择的角色
        RoleManager.getInstance().setRole(role);
    }

    private void bindClickListeners() {
        bossImage.setOnTouchListener(this);
        managerImage.setOnTouchListener(this);
        employerImage.setOnTouchListener(this);

        secondFrame.setOnClickListener(this);
        helloText.setOnClickListener(this);

        thirdFrame.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    private static final int ROLE_FORWARD = 1;
    private static final int ROLE_MANAGER = 2;
    private static final int ROLE_EMPLOYER = 3;

    private static final int FRAME_FIRST = 1;
    private static final int FRAME_SECOND = 2;

    /** freeFlow 身份值 */
    private static final int FREE_USER_ROLE = 1;
    private static final int MSG_DELAY = 0;

    /**
     * index is 1-based. For example, FRAME_SECOND (2) makes animationFrames[1], the greeting
     * frame, visible and hides the other two. A value outside 1 to 3 hides all three frames.
     */
    private void setAnimationFrameVisible(int index) {
        for (int i = 0; i < animationFrames.length; i++) {
            if (i == index - 1) {
                animationFrames[i].setVisibility(VISIBLE);
            }else {
                animationFrames[i].setVisibility(GONE);
            }
        }
        if (index == FRAME_SECOND) {
            refreshLottie.bO();
            refreshLottie.setVisibility(VISIBLE);
            refreshLottie.bO();
            finishLottie.setVisibility(GONE);
            // The handler sets delayElapsed when this message arrives one second later, and it
            // starts the finish sequence if data is already ready.
            mHandler.sendEmptyMessageDelayed(MSG_DELAY, 1000);
        }
    }

    @Override
    public void startIntroIfNeeded() {
        // 未开启引导或为自由流程时不显示引导页
        boolean freeFlow = AutoUploadSettings.isFreeFlowFirstLaunch() && AutoUploadSettings.isFreeFlowEnabled();
        // Nothing is shown when the intro is disabled or this is a free-flow first launch. For
        // example, an enabled intro on a free-flow first launch still returns here.
        if (!IntroState.isIntroEnabled() || freeFlow) return;
        introForced = false; // 正常流程
        showIntroFrames();
    }

    @Override
    public void onDataReady() {
        // If the timer has not yet fired, the flag is only recorded, and the handler starts the
        // finish sequence when the timer does fire.
        dataReady = true;
        if (delayElapsed) {
            // 延时已到，开始收尾动画
            playRefreshThenFinish();
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread no matter which thread sent
     * the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAY:
                    delayElapsed = true;
                    if (dataReady) {
                        playRefreshThenFinish();
                    }
                    break;
            }
        }
    };

    /**
     * 收尾动画播完后隐藏引导页
     */
    public void hideFinalFrames() {
        // Called from playRefreshThenFinish two seconds after the finish animation is started.
        secondFrame.setVisibility(View.GONE);
        thirdFrame.setVisibility(View.GONE);
        // 结束引导流程
        finishInitAnimation();
    }

    /**
     * 播放火箭动画
     */
    public void playRocketLaunch() {
        // Returns when the persisted intro flag is already false, which is why finishInitAnimation
        // clears that flag only after calling this.
        if (!IntroState.isIntroEnabled()) return;
        initAnimationLayout.setVisibility(GONE);
        rocketLottie.setVisibility(VISIBLE);
        // A null rocketBg means hideRocketViews ran earlier, so every reference it nulled is
        // looked up again.
        if (rocketBg == null) {
            rocketBg = (ImageView) findViewById(R.id.v_rocket_bg);
            // 也重新绑定引用变量（hideRocketViews 已置 null）
            bossImage = (ImageView) findViewById(R.id.iv_i_am_boss);
            managerImage = (ImageView) findViewById(R.id.iv_i_am_manager);
            employerImage = (ImageView) findViewById(R.id.iv_i_am_employer);
            thirdContentNineImage = (ImageView) findViewById(R.id.ll_third_content_nine);
            firstFrame = findViewById(R.id.anim_first_frame);
        }
        rocketBg.setVisibility(VISIBLE);
        // When the rocket animation ends, the listener hides the rocket views and the whole
        // overlay.
        rocketLottie.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hideRocketViews();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        rocketLottie.bO();
        if (rocketBg != null) {
            // The background animation starts on a later pass of the message queue. The inner null
            // check covers hideRocketViews running in between.
            rocketBg.post(new Runnable() {
                @Override
                public void run() {
                    if (rocketBg != null) {
                        rocketBg.setVisibility(VISIBLE);
                        Animation rocketBgAnim = AnimationUtils.loadAnimation(context, R.anim.init_anim_rocket_bg);
                        rocketBg.startAnimation(rocketBgAnim);
                    }
                }
            });
        }
    }

    /**
     * true forces the intro past the IntroState check, and false defers to startIntroIfNeeded.
     */
    public void startIntro(boolean isKeepTime) {
        if(isKeepTime){
            // 初始化界面层元素
            introForced = true; // 强制播放
            showIntroFrames();
        }else {
            startIntroIfNeeded();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the open button acts. Clicks on the root, the greeting frame, the greeting text and
        // the third frame are consumed with no effect, which stops them from reaching views
        // underneath.
        switch (v.getId()) {
            case R.id.btn_open_v9:
                fadeOutThirdContent();
                finishInitAnimation();
                break;
        }
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Stays -1 for any view other than the three role images. Those images are the only views
        // given this touch listener.
        int role = -1;
        switch (v.getId()) {
            case R.id.iv_i_am_boss:
                role = ROLE_FORWARD;
                break;
            case R.id.iv_i_am_manager:
                role = ROLE_MANAGER;
                break;
            case R.id.iv_i_am_employer:
                role = ROLE_EMPLOYER;
                break;
        }
        switch (event.getAction()) {
            // Shrinks the view to 98% for 200 ms as press feedback. The other two cases reverse
            // it.
            case MotionEvent.ACTION_DOWN:
                // Shrinks the view to 98% for 200 ms as press feedback. ACTION_UP and ACTION_CANCEL
                // reverse it.
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0.98f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.98f);
                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.play(scaleDownX).with(scaleDownY);
                scaleDown.setDuration(200);
                scaleDown.start();
                break;
            case MotionEvent.ACTION_UP:
                ObjectAnimator scaleDownX1 = ObjectAnimator.ofFloat(v, "scaleX", 0.98f, 1.0f);
                ObjectAnimator scaleDownY1 = ObjectAnimator.ofFloat(v, "scaleY", 0.98f, 1.0f);
                AnimatorSet scaleDown1 = new AnimatorSet();
                scaleDown1.play(scaleDownX1).with(scaleDownY1);
                scaleDown1.setDuration(200);
                scaleDown1.start();
                final int selectedRole = role;
                // The 200 ms delay matches the scale-up, so the role is submitted and frame 2
                // shown once the press feedback has finished.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitRole(selectedRole);
                        setAnimationFrameVisible(FRAME_SECOND);
                    }
                }, 200);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Animates back from whatever scale the view has reached, and submits no role.
                ObjectAnimator scaleBackX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 1.0f);
                ObjectAnimator scaleBackY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 1.0f);
                AnimatorSet scaleBack = new AnimatorSet();
                scaleBack.play(scaleBackX).with(scaleBackY);
                scaleBack.setDuration(200);
                scaleBack.start();
                break;
        }
        // Returning true consumes every event, so the view receives the rest of the gesture and no
        // click listener on it runs.
        return true;
    }

    @Override
    public void setListener(IntroAnimationListener listener) {
        this.listener = listener;
    }
}
