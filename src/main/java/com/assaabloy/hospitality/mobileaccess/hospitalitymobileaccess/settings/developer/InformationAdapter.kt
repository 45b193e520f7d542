/*
 * Backs an adapter view with title/value pairs and renders each pair as a row with two text views.
 * updateInfo swaps the whole list and calls notifyDataSetChanged, so the view queries getCount and
 * getView again. Recycled row views passed in as convertView are reused instead of being inflated
 * again.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.assaabloy.hospitality.mobileaccess.studentliving.R

class InformationAdapter(private val context: Context, private var infoList: ArrayList<Pair<String, String>>) : BaseAdapter() {

    /**
     * Fetched from the context on the first getView call, then kept.
     */
    private var inflater: LayoutInflater? = null
    private lateinit var infoTitleText: TextView
    private lateinit var infoSubText: TextView

    fun updateInfo(infoList: ArrayList<Pair<String, String>>) {
        this.infoList = infoList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return infoList.size
    }

    override fun getItem(position: Int): Any {
        return infoList[position]
    }

    /**
     * Ids are positions, so they change when the list is swapped.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (inflater == null)
            inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
        // Only a missing row is inflated, with no parent attached.
        if (view == null)
            view = inflater?.inflate(R.layout.developer_setting_info_row_item, null)

        // The text views are looked up for every row, whether reused or new, because these fields
        // hold only the current row's views.
        if (view != null) {
            infoTitleText = view.findViewById(R.id.infoTitleText)
            infoSubText = view.findViewById(R.id.infoSubText)
        }

        // position lies in 0 until getCount(), so it indexes the current list.
        infoTitleText.text = infoList[position].first
        infoSubText.text = infoList[position].second

        return view!!
    }
}
