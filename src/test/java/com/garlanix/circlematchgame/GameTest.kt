/*
 * Drives the title activity giris_act and the game activity oyun_act under Robolectric as a user
 * would, by sending MotionEvents to the first child of each screen's layout and drawing frames
 * onto an off-screen bitmap. The helpers build the title from the package's launch intent, then
 * build the game from the Intent the title's play tap records, so the game opens the way the title
 * starts it. State passes between screens through default SharedPreferences: tests seed "rekor"
 * and later read "rekor" and "sayfa". A tap changes the score only after the next draw, so
 * touchButton draws both before and after it.
 */
package com.garlanix.circlematchgame

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.security.Permission
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameTest {
    /**
     * A getter, so each use asks the running test's application for its preferences instead of
     * keeping one instance.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    // The title screen as the launcher opens it.
    private fun title(): ActivityController<giris_act> {
        val app = RuntimeEnvironment.getApplication()
        // The activity receives the same Intent the launcher would send.
        return Robolectric.buildActivity(giris_act::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
    }

    /**
     * Child 0 of this layout is the title or game view and child 1 is the AdView banner; the cast
     * throws if the root is not a RelativeLayout.
     */
    private fun screen(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RelativeLayout

    /**
     * Each action becomes its own event at the same point, with down and event times of 0.
     */
    private fun touch(view: View, x: Float, y: Float, vararg actions: Int) =
        actions.forEach { view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }

    // A tap in the middle of the play button where it stops.
    private fun tapPlay(view: giris) = touch(view, view.w / 2f, (view.h / 3 - 55) / 2f * 3, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)

    /**
     * The frame is drawn at 1080x1920 whatever the view's laid-out size; j3 shows a draw also
     * advances red_count.
     */
    private fun draw(view: View) = view.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))

    // Opens the game as the title's play button does.
    private fun openGame(titleActivity: giris_act = title().setup().get()): oyun_act {
        tapPlay(screen(titleActivity).getChildAt(0) as giris)
        // nextStartedActivity removes the Intent the tap recorded, so the game is built from
        // exactly what the title sent.
        return Robolectric.buildActivity(oyun_act::class.java, shadowOf(titleActivity).nextStartedActivity).setup().get()
    }

    // Puts the target under the marker (or beside it), draws that frame, taps the red button,
    // then draws the next frame, which applies the score change.
    private fun touchButton(game: oyun, hit: Boolean, x: Float = game.merkezX, y: Float = game.merkezY * 2 + game.yuzluk * 2.5f) {
        // A miss picks red_count % 14 + 1, which differs from red_count whenever red_count is in
        // 1..14: 14 gives 1 and 5 gives 6.
        game.rand_red_count = if (hit) game.red_count else game.red_count % 14 + 1
        draw(game)
        touch(game, x, y, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        draw(game)
    }

    @Test
    fun j1_launcherOpensTitleThatSlidesInAndShowsBestScore() {
        prefs.edit().putInt("rekor", 7).apply()
        val view = screen(title().setup().get()).getChildAt(0) as giris
        // The same expression tapPlay uses; after setup the title sits at twice this and the play
        // button at 2.5 times it.
        val buttonHeight = (view.h / 3 - 55) / 2f
        assertEquals(buttonHeight * 2, view.title_anim, 0f)
        assertEquals(buttonHeight * 2.5f, view.play_anim, 0f)
        assertTrue(view.GAMEREADY)
        draw(view)
        // h_score shows the stored 7 only once a frame has been drawn.
        assertEquals(7, view.h_score)
    }

    @Test
    fun j2_playButtonOpensOneGamePerTap() {
        val activity = title().setup().get()
        val view = screen(activity).getChildAt(0) as giris
        // A tap at y = 10 lies above the play button and starts nothing.
        touch(view, view.w / 2f, 10f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        assertNull(shadowOf(activity).nextStartedActivity)
        tapPlay(view)
        assertEquals(oyun_act::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The queue is now empty, so one tap started exactly one activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, prefs.getInt("sayfa", 0))
        assertEquals(R.anim.slide_in_right, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.slide_out_left, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun j2_playButtonIgnoresTouchesBeforeItHasArrived() {
        // Only create() runs, so the tap arrives before the button is in place and must neither
        // start an activity nor write "sayfa".
        val activity = title().create().get()
        tapPlay(screen(activity).getChildAt(0) as giris)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(0, prefs.getInt("sayfa", 0))
    }

    @Test
    fun j3_roundScoresOnAMatchAndResetsOnAMiss() {
        val game = screen(openGame()).getChildAt(0) as oyun
        val sounds = shadowOf(game.soundpool)
        val marker = game.red_count
        draw(game)
        assertEquals(marker + 1, game.red_count)
        assertTrue(sounds.wasResourcePlayed(R.raw.move))

        // Even with a matching target, a tap at (1, 1) misses the button and leaves score and
        // speed unchanged.
        touchButton(game, hit = true, x = 1f, y = 1f)
        assertEquals(0, game.puan)
        assertEquals(250, game.speed_millis)
        touchButton(game, hit = true)
        assertEquals(1, game.puan)
        // A hit takes speed from 250 to 243, 7 less.
        assertEquals(243, game.speed_millis)
        assertTrue(sounds.wasResourcePlayed(R.raw.dlink_win))
        assertFalse(game.gif_view)
        // gif_view turns true only after the main looper runs a second of delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(game.gif_view)

        touchButton(game, hit = false)
        assertEquals(0, game.puan)
        assertEquals(250, game.speed_millis)
        assertTrue(sounds.wasResourcePlayed(R.raw.dead))
        // The miss stores this round's score of 1 as the best.
        assertEquals(1, prefs.getInt("rekor", 0))
    }

    @Test
    fun j4_backFromGameShowsNewBestAndPlaysAgain() {
        val titleActivity = title().setup().get()
        val gameActivity = openGame(titleActivity)
        val game = screen(gameActivity).getChildAt(0) as oyun
        touchButton(game, hit = true)
        touchButton(game, hit = false)
        gameActivity.onBackPressed()
        assertTrue(gameActivity.isFinishing)
        assertEquals(0, prefs.getInt("sayfa", 1))
        assertEquals(R.anim.slide_in_left, shadowOf(gameActivity).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.slide_out_right, shadowOf(gameActivity).pendingTransitionExitAnimationResourceId)

        val view = screen(titleActivity).getChildAt(0) as giris
        draw(view)
        assertEquals(1, view.h_score)
        tapPlay(view)
        assertEquals(oyun_act::class.java.name, shadowOf(titleActivity).nextStartedActivity.component!!.className)
    }

    @Test
    fun j5_backOnTitleGoesHomeAndEndsTheProcess() {
        val activity = title().setup().get()
        // Permission checks pass, but exit throws, so the activity's System.exit(-1) yields the
        // message "exit -1" and the JVM keeps running; finally removes the manager before the
        // remaining tests run.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val exit = try {
            activity.onBackPressed()
            null
        } catch (e: SecurityException) {
            e.message
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals("exit -1", exit)
        assertTrue(activity.isFinishing)
        // Besides exiting, back starts the home screen.
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun j6_bannerLiesCentredAtTheBottomOfBothScreens() {
        val titleActivity = title().setup().get()
        for (activity in listOf(titleActivity, openGame(titleActivity))) {
            val screen = screen(activity)
            val ad = screen.getChildAt(1) as AdView
            // Positive height below the screen's, with the bottom edge on the screen's bottom and
            // the middle on its centre, using integer division.
            assertTrue(ad.height in 1 until screen.height)
            assertEquals(screen.height, ad.bottom)
            assertEquals(screen.width / 2, (ad.left + ad.right) / 2)
        }
    }

    @Test
    fun hitsSpeedUpBySevenThenOneAndStopAtThirty() {
        val game = screen(openGame()).getChildAt(0) as oyun
        // 100 drops by 7 to 93, 99 drops by 1 to 98, 31 reaches 30, and 30 stays at 30.
        for ((before, after) in listOf(100 to 93, 99 to 98, 31 to 30, 30 to 30)) {
            game.speed_millis = before
            touchButton(game, hit = true)
            assertEquals(after, game.speed_millis)
        }
    }

    @Test
    fun missKeepsABetterStoredBestScore() {
        // The stored 5 beats this round's 1, so the miss must leave it.
        prefs.edit().putInt("rekor", 5).apply()
        val game = screen(openGame()).getChildAt(0) as oyun
        touchButton(game, hit = true)
        touchButton(game, hit = false)
        assertEquals(5, prefs.getInt("rekor", 0))
    }

    @Test
    fun targetReachesEveryBallOfTheRing() {
        val game = screen(openGame()).getChildAt(0) as oyun
        // Across 2000 draws the set must equal 1..14 exactly: both bounds turn up and no value
        // outside them does.
        val drawn = (1..2000).map { game.rand(1, 14) }.toSet()
        assertEquals((1..14).toSet(), drawn)
    }
}
