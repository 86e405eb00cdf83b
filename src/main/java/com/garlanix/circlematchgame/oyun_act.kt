/*
 * Hosts the game screen: it builds a full-screen RelativeLayout holding an oyun view, with a
 * banner AdView pinned bottom-centre on top of it, and starts the ad request. Pressing back stores
 * 0 under the "sayfa" key in the default shared preferences, finishes the activity and plays a
 * slide-out transition.
 */
package com.garlanix.circlematchgame

import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class oyun_act : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        MobileAds.initialize(this,"ADMOB_APP_ID_PLACEHOLDER")
        val ad = AdView(this)
        ad.setAdSize(AdSize.BANNER)
        ad.setAdUnitId("ADMOB_AD_UNIT_ID_PLACEHOLDER")
        val adr = AdRequest.Builder().build()
        ad.loadAd(adr)

        // requestWindowFeature has to run before setContentView further down, because Android
        // throws if a window feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Banner sits centred at the bottom, over the game view
        val adParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val layout = RelativeLayout(this)
        layout.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT))
        val gameView = oyun(this)
        layout.addView(gameView)
        layout.addView(ad, adParams)

        setContentView(layout)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        edit("sayfa",0)
        finish()

        // This runs right after finish(), so the slide animations replace the default transition
        // for this exit.
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }
    /**
     * Overwrites any existing value stored under id; apply() saves in the background and reports
     * no success or failure.
     */
    fun edit(id:String,data:Int){
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = preferences.edit()
        editor.putInt(id, data)
        editor.apply()
    }
}
