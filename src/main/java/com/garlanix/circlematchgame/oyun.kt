/*
 * Runs a timing game on a custom view: a ring of circle_count balls is drawn, one red marker steps
 * around it each frame, and a second red ball marks a random target. Tapping the button under the
 * ring while the two coincide scores a point. draw both renders and drives the game, sleeping
 * speed_millis and then calling invalidate so it repeats. onTouchEvent only records hits or misses
 * in pending counters, which the next draw applies with a sound. A hit picks a new target,
 * shortens the delay and starts anim; a miss resets speed and stores puan under "rekor" if it
 * beats the saved value.
 */
package com.garlanix.circlematchgame

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.SoundPool
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View

class oyun(context: Context) : View(context) {
    var touchX = 0f
    var touchY = 0f
    var esitmi = false
    var gif_view=false
    var puan = 0
    /**
     * Set by onTouchEvent and consumed by draw, which adds one point or clears the score; any
     * count above zero has the same effect as one.
     */
    var pending_hits = 0
    var pending_misses = 0
    var circle_count = 14f
    var red_count = 1
    /**
     * Target position in 1..circle_count; while red_count equals it, the markers overlap and a tap
     * counts as a hit.
     */
    var rand_red_count = 1
    /**
     * Delay per frame in ms, starting at 250 and lowered by each hit to a floor of 30.
     */
    var speed_millis = 250
    var anim_m_x=0f
    var anim_val:Float=0f
    var animator_=ValueAnimator.ofFloat(0f, 2f)
    var azaltim = 10
    var text=""
    var gif_x=100f
    var gif_y=100f
    /**
     * Sizes come from the whole display, not from this view's measured size.
     */
    var w=Resources.getSystem().displayMetrics.widthPixels
    var h=Resources.getSystem().displayMetrics.heightPixels
    /**
     * Ball size, so that seven balls fit across the screen: 1080 px gives about 154 px.
     */
    var yuzluk=w/7f
    val paint=Paint().apply { textSize=50f
        isFilterBitmap = true
        isAntiAlias = true
        color = Color.parseColor("#800000")
    }

    val paint_bar=Paint().apply {
        textSize= yuzluk/2

        typeface=Typeface.createFromAsset(context.assets,"8bit.TTF")
        isFilterBitmap = true
        isAntiAlias = true

        color = Color.parseColor("#8bc34a")
    }
    var audio_attr:AudioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()
    var soundpool:SoundPool = SoundPool.Builder()
        .setAudioAttributes(audio_attr)
        .setMaxStreams(3)
        .build()
    var dead_sound = soundpool.load(context, R.raw.dead, 1)
    var win_sound = soundpool.load(context, R.raw.dlink_win, 1)
    var move_sound = soundpool.load(context, R.raw.move, 1)
    /**
     * The same image at one and two ball sizes; the larger one is the tap button.
     */
    var kirmizi_bitmap: Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.kirmizi),yuzluk.toInt(),yuzluk.toInt(),true)
    var kirmizi_bitmap_btn: Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.kirmizi),(yuzluk*2).toInt(),(yuzluk*2).toInt(),true)
    var yesil_bitmap: Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.yesil),yuzluk.toInt(),yuzluk.toInt(),true)
    var gif_bitmap: Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources,
        resources.getIdentifier("selected1","mipmap",context.packageName)
    ),yuzluk.toInt(),yuzluk.toInt(),true)
     /**
      * Ring radius chosen so balls at 0° and 180° touch the screen edges: (1080 − 154) / 2 ≈ 463.
      */
     var yaricap = ((w)-yuzluk)/2
     var merkezX = (w/2f)+anim_m_x
     var merkezY = yaricap
    init {
        rand_red_count = rand(1, circle_count.toInt())
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas?.drawColor(paint.color)
        // The button is twice the ball size, centred on merkezX and starting half a ball below the
        // ring's lowest ball; onTouchEvent tests the same rectangle.
        canvas?.drawBitmap(kirmizi_bitmap_btn,merkezX-yuzluk.toInt(),(merkezY*2)+yuzluk +yuzluk/2,null)
        val attr=360f/circle_count
        var toplam=360f/circle_count
        // Angles start one step in (360/14 ≈ 25.7°) and grow by that step, so ball a sits at a ×
        // 25.7° and the last ball at 360°.
        for (a in 1 .. circle_count.toInt()) {
            val turn=circle(toplam)
            toplam+=attr
            if (a==red_count || a==rand_red_count){
                canvas?.drawBitmap(kirmizi_bitmap,turn.first,turn.second,null)

            }else{
                canvas?.drawBitmap(yesil_bitmap,turn.first,turn.second,null)
            }
            // Computed before red_count advances, so on a tap it describes the frame now on
            // screen.
            esitmi= red_count == rand_red_count
            if (red_count== rand_red_count){
                gif_x=turn.first
                gif_y=turn.second
            }
        }
        // Sleeping on the UI thread here and then calling invalidate makes draw repeat about once
        // per speed_millis.
        Thread.sleep(speed_millis.toLong())
        if (pending_hits>0){
            puan +=1
            pending_hits =0
            soundpool.play(win_sound, 1f, 1f, 0, 0, 1f)
            Thread.sleep((speed_millis/3)+50L)
        }
        if (pending_misses>0){
            puan =0
            pending_misses =0
            soundpool.play(dead_sound, 1f, 1f, 0, 0, 1f)
            Thread.sleep((speed_millis/3)+50L)
        }
        // Advance the moving marker, wrapping from circle_count back to 1.
        red_count +=1
        if (red_count >circle_count) red_count =1
        text="$speed_millis"
        soundpool.play(move_sound, 1f, 1f, 0, 0, 1f)
        drawpuanText(canvas!!, paint_bar, "$puan")
        if (gif_view)canvas.drawBitmap(gif_bitmap, gif_x,gif_y,null)
        invalidate()

    }
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        touchX = event!!.getX()
        touchY = event.getY()
        // Only the press counts, so one tap scores or resets once.
        if (event.action == MotionEvent.ACTION_DOWN &&
            touchX > merkezX-yuzluk &&
            touchX < merkezX+yuzluk &&
            touchY > (merkezY*2)+yuzluk +yuzluk/2 &&
            touchY < (merkezY*2)+yuzluk+yuzluk/2 +yuzluk*2
        ) {
            if (esitmi) {
                text += "m"
                rand_red_count = rand(1, circle_count.toInt())
                pending_hits +=1
                // Step size is 7 ms while the delay is 100 or more, then 1 ms: 250, 243, … 103,
                // 96, then 95 down to 30, where lowering stops.
                if (speed_millis<100){
                    azaltim=1
                }else{
                    azaltim=7
                }
                if (speed_millis>30)speed_millis -= azaltim
                anim()


            } else {
                text=""
                pending_misses +=1
                speed_millis=250
                // Save the score as the record before it is cleared.
                if (puan>getdata("rekor",0))edit("rekor",puan)
                puan=0
            }
            // Pause for the same length as the animation in anim.
            Thread.sleep((speed_millis/3)+50L)
        }

        return true
    }
    // Top-left position of a ball at the given angle on the ring, shifted per quadrant
    fun circle(angle:Float):Pair<Float,Float>{
        // Every quadrant branch below ends with x shifted right by yaricap and y unchanged. The
        // top-left is therefore (yaricap + yaricap·cos, yaricap + yaricap·sin); at 90° with
        // yaricap 463 that is (463, 926), the bottom of the ring.
        var x=(yaricap)*Math.cos(Math.toRadians(angle.toDouble()))+anim_m_x
        var y =(yaricap)*Math.sin(Math.toRadians(angle.toDouble()))+merkezY
        if (angle >= 0 && angle <= 90) {
             x+=yaricap
        } else if (angle >= 90 && angle <= 180) {
            x=yaricap-(-1.0 *x)
        }else if (angle >= 180 && angle <= 270) {
             y = yaricap-(-1.0 *y)
            y-=yaricap
            x=yaricap-(-1.0 *x)
        }else if (angle >= 270 && angle <= 360) {
             y = yaricap-(-1.0 *y)
            x+=yaricap
            y-=yaricap
        }
            return Pair(x.toFloat(),y.toFloat())
    }
    fun anim() {
        // At a delay of 250 this is 83 + 50 = 133 ms, by integer division.
        val uzunluk=(speed_millis/3)+50f
        animator_ = ValueAnimator.ofFloat(uzunluk, 0f)
        animator_.duration =uzunluk.toLong()
        // Values fall from uzunluk to 0 in bands of uzunluk/7 (19 for 133). selected6 shows first
        // and clears gif_view, then selected5 down to selected1, which sets gif_view. Values in
        // the top band and exact band edges change nothing.
        animator_.addUpdateListener { animation ->
            val animationValue = animation.animatedValue as Float
            if (animationValue> 0 && animationValue< (uzunluk/7)){
                gif_view=true
                gif_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources,resources.getIdentifier("selected1","mipmap",context.packageName)),yuzluk.toInt(),yuzluk.toInt(),true)
                invalidate()
            }
            if (animationValue> (uzunluk/7)*1 && animationValue< (uzunluk/7)*2){
                gif_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources,resources.getIdentifier("selected2","mipmap",context.packageName)),yuzluk.toInt(),yuzluk.toInt(),true)
                invalidate()
            }
            if (animationValue> (uzunluk/7)*2 && animationValue< (uzunluk/7)*3){
                gif_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources,resources.getIdentifier("selected3","mipmap",context.packageName)),yuzluk.toInt(),yuzluk.toInt(),true)
                invalidate()
            }
            if (animationValue> (uzunluk/7)*3 && animationValue< (uzunluk/7)*4){
                gif_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources,resources.getIdentifier("selected4","mipmap",context.packageName)),yuzluk.toInt(),yuzluk.toInt(),true)
                invalidate()
            }
            if (animationValue> (uzunluk/7)*4 && animationValue< (uzunluk/7)*5){
                gif_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources,resources.getIdentifier("selected5","mipmap",context.packageName)),yuzluk.toInt(),yuzluk.toInt(),true)
                invalidate()
            }
            if (animationValue> (uzunluk/7)*5 && animationValue< (uzunluk/7)*6){
                gif_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources,resources.getIdentifier("selected6","mipmap",context.packageName)),yuzluk.toInt(),yuzluk.toInt(),true)
                invalidate()
                gif_view=false
            }
        }
        animator_.start()
    }
    fun rand(min: Int, max: Int): Int {
        val range = max - min + 1
        // Truncating a value in [min, max + 1) gives each integer from min to max with equal
        // chance, so rand(1, 14) yields 1 to 14.
        val random: Double = Math.random() * range + min
        return random.toInt()
    }
    fun drawpuanText(canvas: Canvas, paint: Paint, text: String) {
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // Centres the text horizontally using its measured width.
        val x: Float = (canvas.getWidth() / 2 - (bounds.width() / 2))+anim_m_x
        // Places the baseline a quarter ball below the centre line of the side balls, which lies
        // at yaricap + yuzluk/2.
        val y = yaricap+(yuzluk/4)*3
        canvas.drawText(text, x, y, paint)
    }
    fun edit(id: String, data: Int) {
        // apply writes asynchronously; getdata reads the same default preferences and returns its
        // second argument when the key is absent.
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putInt(id, data)
        editor.apply()
    }

    fun getdata(id: String, data: Int): Int {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getInt(id, data)
    }
}
