package com.zallalin.team.xephinh.data

import android.content.Context
import android.os.AsyncTask
import com.zallalin.team.xephinh.model.image

/**
 * Builds the list of pictures from ImageSources in the background and reports the start, each
 * percent and the whole list to the listener on the main thread.
 */
class ImageLoader(context: Context, private val listener: ImageLoadListener) :
    AsyncTask<String, Int, ArrayList<image>>() {

    override fun onPreExecute() = listener.onLoadStarted()

    override fun doInBackground(vararg params: String): ArrayList<image> {
        val list = ArrayList<image>()
        for (name in ImageSources.imageSours) {
            list.add(image(name))
            publishProgress(list.size * 100 / ImageSources.imageSours.size)
        }
        return list
    }

    override fun onProgressUpdate(vararg values: Int?) = listener.onLoading(values[0]!!)

    override fun onPostExecute(result: ArrayList<image>) = listener.onLoadCompleted(result)
}
