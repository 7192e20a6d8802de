/*
 * Splash screen that always ends by starting the View activity. A "first" boolean in the default
 * shared preferences picks the path. When it is true, View starts at once. Otherwise the splash
 * layout shows for 3000 ms, View starts, and the flag is set to true for later launches.
 */
package com.pelbevik.crazyygames

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

class SplashActivity : AppCompatActivity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        // getFirst falls back to false when the key is missing, so a fresh install takes the
        // delayed branch.
        if (getFirst()) {
            val intent = Intent(this, View::class.java)
            startActivity(intent)
            finish()
        } else {
            setContentView(R.layout.activity_splash)
            handler.postDelayed(
                {
                    val intent = Intent(this, View::class.java)
                    startActivity(intent)
                    setFirst(true)
                    finish()
                }, 3000
            )
        }
    }

    override fun onDestroy() {
        // Removes the pending delayed start, so a destroyed splash neither launches View nor
        // writes the flag.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun getFirst(): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        return preferences.getBoolean("first", false)
    }

    fun setFirst(value: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = preferences.edit()
        editor.putBoolean("first", value)
        // apply commits to memory at once and writes to disk asynchronously.
        editor.apply()
    }
}
