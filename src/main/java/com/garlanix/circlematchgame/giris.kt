/*
 * Draws the animated title screen: a title image slides down from above, then a play image rises
 * from the bottom, and a score line moves with the play image. The two ValueAnimators run in
 * sequence, because anim() starts anim2() when it reaches its end, and anim2() sets GAMEREADY once
 * the play image reaches its resting y. Touches are ignored until then. A tap inside the play
 * image's resting bounds stores "sayfa" = 1 and asks the hosting giris_act to open the game.
 * Values are kept in default SharedPreferences through edit() and getdata().
 */
package com.garlanix.circlematchgame

import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View

class giris : View{

    constructor(context: Context) : super(context){
        // Writes 0 to "sayfa"; onTouchEvent clears INGAME only while this key reads 0.
        edit("sayfa", 0)
        h_score = getdata("h_score", 0)
        // Print Texts
        paint_bar = Paint()
        paint_bar.typeface = Typeface.createFromAsset(getContext().assets,"8bit.TTF")
        paint_bar.textSize = 50f
        paint_bar.isFilterBitmap = true
        paint_bar.isAntiAlias = true
        paint_bar.color = Color.WHITE

        // BackColor
        paint = Paint()
        paint.textSize = 50f
        paint.isFilterBitmap = true
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#800000")
        animator_ = ValueAnimator.ofFloat(0f, h/6*2f)
        play_anim = h.toFloat()
        // The title is scaled to three quarters of the screen width and drawn at x = w/8, so it is
        // centred; the play image is half the width, drawn at x = w/4.
        title_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.title),w/4*3,(h/2-55)/2,true)
        play_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.play),w/2,(h/3-55)/2,true)
        anim()
    }

    // Print Texts
    val paint_bar : Paint
    // BackColor
    val paint : Paint
    var animator_ : ValueAnimator
    var title_anim = 0f
    var play_anim : Float


    var title_bitmap : Bitmap
    var play_bitmap : Bitmap


    // other
    var w = Resources.getSystem().displayMetrics.widthPixels
    var h = Resources.getSystem().displayMetrics.heightPixels + 50
    var touchX = 0f
    var touchY = 0f
    var h_score = 0
    var INGAME = false
    var GAMEREADY = false

    /**
     * Each call ends with invalidate(), so the view redraws every frame, not only when an animator
     * updates.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas?.drawColor(paint.color);
        // h_score is reread from the "rekor" key on every frame, so the value the constructor
        // loaded from "h_score" is replaced on the first draw.
        h_score = getdata("rekor", 0)
        // Subtracting the title height puts it fully above the screen while title_anim is 0, so it
        // slides into view as anim() raises title_anim.
        canvas?.drawBitmap(title_bitmap, w / 8.0f, title_anim - (h/2-55)/2, null);
        canvas?.drawBitmap(play_bitmap, w / 4.0f, play_anim , null);

        // Draw Text On Screen
        drawpuanText(canvas!!, paint_bar, "Score: " + h_score)
        // Screen Update
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        touchX = event!!.x
        touchY = event.y

        // Every touch action is handled, not only ACTION_DOWN, and nothing happens until anim2()
        // has set GAMEREADY.
        if (GAMEREADY){
            // The hit box matches the play image at rest: x from w/4 to 3w/4, y from its final top
            // to that top plus its height. With h = 1970, h/3 - 55 = 601, so y runs from 300.5 *
            // 2.5 = 751.25 to 751.25 + 300 = 1051.25.
            if (touchX > w/4 && touchX < w/4*3 && touchY > ((h/3-55)/2f*2.5f) && touchY < ((h/3-55)/2f*2.5f) + (h/3 - 55)/2) {
                // INGAME stops later events of the same gesture from starting the game activity
                // again.
                if (!INGAME){
                    INGAME = true
                    edit("sayfa", 1)
                    (context as giris_act).go()
                }
            }
            // INGAME is cleared and see_ads() called only while "sayfa" reads 0; a tap that has
            // just stored 1 skips this.
            if (getdata("sayfa", 0) == 0){ INGAME = false
                (context as giris_act).see_ads()
            }
        }
        return true
    }
    fun anim(){
        // The end value is twice the play image height, and the slide takes one second.
        val animator = ValueAnimator.ofFloat(0f, (h/3 - 55)/2f * 2)
        animator.duration = 1000
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val offset = animation.animatedValue as Float
                // title_anim only takes offsets in (0, 1000], so it stays 0 on the first frame and
                // keeps its last value once offsets pass 1000 pixels.
                if (offset <= 1000.0f && offset > 0){
                    title_anim = offset
                    invalidate()
                }
                // Reaching the end value hands control to anim2(), so the play slide starts after
                // the title slide.
                if (offset >= (h/3 - 55)/2f * 2) {
                    anim2()
                }
            }
        })
        animator.start()
    }
    fun anim2(){
        // Starts at h, below the bottom edge, and ends at 2.5 times the play image height, the
        // same y the touch hit box uses.
        val animator2 = ValueAnimator.ofFloat(h.toFloat(), ((h/3 - 55)/2f * 2.5f))
        animator2.duration = 1000
        animator2.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val offset = animation.animatedValue as Float
                play_anim = offset
                invalidate()
                // Touches are accepted only after the image reaches this resting y.
                if (play_anim <= (h/3 - 55)/2f * 2.5f) { GAMEREADY = true }
            }
        })
        animator2.start()
    }
    fun drawpuanText(canvas: Canvas, paint: Paint, text: String) {
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        val xPos = (canvas.width / 2) - bounds.width() / 2
        // The baseline sits twice the play image height below the play image's top, so the text
        // moves with anim2(); xPos centres the measured text.
        val yPos = play_anim + ((h/3 - 55)/2f * 2)
        canvas.drawText(text, xPos.toFloat(), yPos, paint)
    }
    // SharedPreferences save and read
    fun edit (id : String, data : Int){
        // Writes go to the default SharedPreferences, and apply() stores them asynchronously.
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val edit : SharedPreferences.Editor = preferences.edit()
        edit.putInt(id, data).apply()
    }
    /**
     * Returns the stored Int for id, or data when the key is absent.
     */
    fun getdata (id : String, data : Int): Int {val preferences = PreferenceManager.getDefaultSharedPreferences(context);return preferences.getInt(id, data)}
}
