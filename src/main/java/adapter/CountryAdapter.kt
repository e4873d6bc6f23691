/*
 * Shows CountryModel entries in a RecyclerView as country rows, each with a translated name, a
 * flag drawable looked up by name, and a selected or unselected style. In grid mode the adapter
 * position is remapped to another list index before the item is read, while corner, divider and
 * padding choices still use the raw position. Clicks report the bound item to CountryViewRef, and
 * each row gets a CountryTouchListener that shares a fresh flag and a main-looper Handler for long
 * presses.
 */
package adapter

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.CountryViewRef
import com.model.uimodels.countryModel.CountryModel
import com.services.FirebaseRemoteConfigService
import com.utils.DeviceInfoUtil
import com.utils.StringUtils
import com.utils.extensions.CardViewExtensionKt
import com.utils.extensions.toPx
import com.utils.FontLoader
import kotlin.jvm.internal.Ref
import mini.video.chat.R

class CountryAdapter(val items: ArrayList<CountryModel>, private val listener: CountryViewRef): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Both are set from outside; when isGridMode is true, spanCount drives the index remapping
     * below and is passed, minus one, to the corner calculation.
     */
    var isGridMode = false
    var spanCount = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 1 is a section header
        return if (viewType == 1) {
            val view = inflater.inflate(R.layout.section_layout, parent, false)
            EmptyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.country_recycler_item_layout, parent, false)
            CountryPickerViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CountryPickerViewHolder) {
            // pos is the list index actually shown. With 10 items and spanCount 4, position 6 is
            // even, so pos is 3 + 2 = 5; position 7 is odd, so pos is 3 + 5 = 8; positions 0 to 4
            // stay unchanged.
            var pos = position
            if (isGridMode) {
                if (position > spanCount && position != 0) {
                    if (pos % 2 == 0) {
                        pos = position / 2 + spanCount / 2
                    } else {
                        pos = position / 2 + items.size / 2
                    }
                }
            }
            val item = items[pos]
            // An empty country code hides the row's content, but the divider and padding steps
            // below still run.
            if (item.countryCode != "") {
                holder.mainItemView.visibility = View.VISIBLE
                val name = StringUtils.capFirstLetter(item.countryTranslatedName)
                holder.pickerText.text = name
                // The flag is found by its file name at run time; Resources.getIdentifier returns
                // 0 when no drawable of that name exists.
                val resourceId = holder.itemView.resources.getIdentifier(
                    item.emojiFileName,
                    "drawable",
                    holder.itemView.context.applicationContext.packageName
                )
                holder.countryFlag.setImageResource(resourceId)
                val id = item.emojiFileName.uppercase()
                // The "ZZ" flag is shown without a border
                if (id == "ZZ") {
                    holder.countryImageCard.setStrokeColor(Color.TRANSPARENT)
                } else {
                    holder.countryImageCard.setStrokeColor(holder.itemView.resources.getColor(R.color.border_shadow_color))
                }
                holder.countryFlag.visibility = View.VISIBLE
                if (item.selected) {
                    holder.pickerText.typeface = FontLoader.load(holder.itemView.context, "fonts/Roboto-Bold.ttf")
                    holder.pickerText.setTextColor(holder.itemView.context.resources.getColor(R.color.minichat_grey_text_color ))
                    holder.selectIcon.setImageResource(R.drawable.select_country_true)
                } else {
                    holder.pickerText.typeface = FontLoader.load(holder.itemView.context, "fonts/Roboto-Regular.ttf")
                    holder.pickerText.setTextColor(holder.itemView.context.resources.getColor(R.color.colorPrimary))
                    holder.selectIcon.setImageResource(R.drawable.select_country)
                }
                // The remapped item is captured, so clicks and long presses refer to the entry at
                // pos, not at position.
                val positionItem = items[pos]
                holder.countryCard.setOnClickListener {
                    listener.itemClicked(positionItem)
                }
                // Handle long clicks
                var flag = Ref.BooleanRef()
                val handler = Handler(Looper.getMainLooper())
                val delayMillis = FirebaseRemoteConfigService.firebaseRemoteConfigModel
                    .videochatFeatures
                    .testRoomModeLongClickDuration
                holder.countryCard.setOnTouchListener(CountryTouchListener(
                    flagRef = flag,
                    handler = handler,
                    delayMillis = delayMillis,
                    item = positionItem,
                    listener = listener)
                )
            } else {
                holder.mainItemView.visibility = View.GONE
            }
            val cardView = holder.countryCard
            // Tablets get corners of 4.toPx; phones get square cards.
            val cornerRadius = if (DeviceInfoUtil.INSTANCE.isTablet()) {
                4.toPx.toFloat()
            } else {
                0.0f
            }
            val dividerLayout = holder.dividerLayout
            // This uses the raw adapter position, not pos; a true result hides this row's divider.
            val shouldHideDivider = CardViewExtensionKt.calculateCorner(
                cardView,
                cornerRadius,
                items.size,
                position,
                isGridMode,
                spanCount - 1
            )
            dividerLayout.visibility = if (shouldHideDivider) View.GONE else View.VISIBLE
            // Adjust padding for grid mode
            val container = holder.countryContainer
            // Grid cells get half of 3.toPx, on the start side for odd positions and the end side
            // for even ones; otherwise the padding is cleared so a recycled holder drops any grid
            // padding.
            if (isGridMode) {
                val paddingEnd = 3.toPx / 2
                if (position % 2 != 0) {
                    container.setPadding(paddingEnd, 0, 0, 0)
                } else {
                    container.setPadding(0, 0, paddingEnd, 0)
                }
            } else {
                container.setPadding(0, 0, 0, 0)
            }
        }
    }
}
