/*
 * Animates a WaveView through ObjectAnimator, which resolves property names such as waveShiftRatio
 * to the matching setters on WaveView by reflection. A looping set of wave shift and amplitude
 * animations is built once in the constructor. startAnimation turns the wave on and starts that
 * set, and endAnimation ends it. Each water-level call starts its own animator, running from the
 * view's current ratio to the target.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.hg.fitkeep.walk.fit.view.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {

    public WaveView waveView;
    public AnimatorSet animatorSet;

    public WaveAnimator(WaveView ww) {
        this.waveView = ww;
        //创建波峰动画
        buildAnimators();
    }


    /**
     * 结束动画
     */
    public void endAnimation() {
        if (animatorSet != null) {
            animatorSet.end();
        }

    }


    /**
     * 创建动画
     */
    public final void buildAnimators() {
        //动画集
        List<Animator> animatorList = new ArrayList<>();

        //创建波峰的动画,反复循环的
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        // One full shift from 0 to 1 takes 2000 ms and repeats forever; the linear interpolator
        // keeps the wave moving at constant speed.
        waveShiftAnim.setRepeatCount(ObjectAnimator.INFINITE);
        waveShiftAnim.setDuration(2000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(waveShiftAnim);

        //循环增减振幅,倒回来,倒着走
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.04f, 0.05f);
        amplitudeAnim.setRepeatCount(ObjectAnimator.INFINITE);
        // REVERSE plays 0.04 to 0.05 and then back again, so one full up-and-down cycle takes
        // 10000 ms.
        amplitudeAnim.setRepeatMode(ObjectAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(amplitudeAnim);


        //动画集合
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);

    }

    /**
     * 设置水位
     */
    public void animateWaterLevel(float level, int time) {
        ObjectAnimator waterLevelAnim = null;
        // Starts from the current ratio, so a call made during a running level animation continues
        // from the value reached so far; earlier level animators are not cancelled here.
        waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", waveView.getWaterLevelRatio(), level);
        waterLevelAnim.setDuration(time);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        waterLevelAnim.setTarget(waveView);
        waterLevelAnim.start();
    }

    /**
     * 设置水位
     */
    public void animateWaterLevelFast(float level) {
        ObjectAnimator waterLevelAnim = null;
        waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", waveView.getWaterLevelRatio(), level);
        // Same as animateWaterLevel, but with a fixed 300 ms duration.
        waterLevelAnim.setDuration(300);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        waterLevelAnim.setTarget(waveView);
        waterLevelAnim.start();
    }


    /**
     * 开启动画
     */
    public void startAnimation() {
        // The wave is switched on before the set starts, so the first animated frames already show
        // it.
        waveView.setShowWave(true);
        if (animatorSet != null) {
            animatorSet.start();
        }
    }
}
