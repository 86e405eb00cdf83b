/*
 * Hosts the title screen. onCreate builds a full-screen RelativeLayout with a giris view filling
 * it and a banner ad aligned bottom-centre on top of it. giris calls go() to move to oyun_act with
 * a slide transition, and it calls see_ads(), which does nothing. Pressing back finishes the
 * activity, opens the home screen and ends the process.
 */
package com.garlanix.circlematchgame

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class giris_act : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ads SDK is initialised before the banner is created and its first request is loaded.
        MobileAds.initialize(this, "ADMOB_APP_ID_PLACEHOLDER");
        // Create a new ad view.
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = "ADMOB_AD_UNIT_ID_PLACEHOLDER"
        // Create an ad request and load the adView.
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        // Both window settings come before setContentView, because a window feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val adParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val layout = RelativeLayout(this)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        layout.layoutParams = layoutParams
        // The giris view takes its size from the system display metrics, not from this layout.
        val myView = giris(this)
        layout.addView(myView)
        // Added after the title view so the banner is drawn on top of it.
        layout.addView(adView, adParams)
        setContentView(layout)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // After finish(), the home intent brings up the launcher, and then the whole process is
        // ended.
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(homeIntent)
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(-1)
    }
    // Act
    fun go(){
        // Starts the game screen without finishing this activity.
        val i = Intent(this, oyun_act::class.java)
        startActivity(i)
        // Called right after startActivity so the slide animations replace the default transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); // New Act
    }
    fun see_ads(){
        // Nothing
    }
}
