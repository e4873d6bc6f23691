/*
 * Binds a list of chat message models to RecyclerView rows, choosing a left- or right-aligned
 * layout for each message. onCreateViewHolder inflates the layout for the view type that
 * getItemViewType returns. onBindViewHolder then sizes the text, puts a translation under the
 * original when one exists, measures the text so the bubble drawable matches it, and sets a click
 * listener. Taps on left-aligned bubbles pass the message to the controller callback. Each
 * message's firstShow flag is cleared on its first bind, so the fade-and-slide entrance plays only
 * once per model.
 */
package adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.model.ChatMessageModel;
import com.utils.ChatMessageUtils;
import com.utils.DrawableUtils;
import com.utils.extensions.IntKt;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mini.video.chat.R;

public final class ChatMessageAdapter extends RecyclerView.Adapter {
    /**
     * The constructor stores the caller's list itself, so any change to it must be followed by the
     * adapter's notify calls before the next layout.
     */
    @NonNull
    public ArrayList messages;
    /**
     * Receives the bound message when a left-aligned bubble is tapped; right-aligned taps never
     * reach it.
     */
    @NonNull
    public final Function1<ChatMessageModel, Unit> controller;
    /**
     * Target width for bubbles. onBindViewHolder subtracts IntKt.getToPx(64) from it to get the
     * text's maximum width. It is 0 until something assigns it.
     */
    public int bubbleWidth;

    /**
     * Returns 2 for LEFT and 3 for every other alignment. onCreateViewHolder treats any value
     * other than 2 as right-aligned.
     */
    public int getItemViewType(int position) {
        return ((ChatMessageModel)this.messages.get(position)).userAlign == ChatMessageModel.UserAlign.LEFT?2:3;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if(viewType == 2) {
            view = inflater.inflate(R.layout.chat_item_left_align_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.chat_item_right_align_layout, parent, false);
        }

        return new ChatMessageViewHolder(view);
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatMessageViewHolder) {
            ChatMessageViewHolder messageHolder = (ChatMessageViewHolder)holder;
            ArrayList messagesList = this.messages;
            Object element = messagesList.get(position);
            ChatMessageModel message = (ChatMessageModel)element;
            element = messagesList.get(position);
            ChatMessageModel item = (ChatMessageModel)element;
            // Text size is chosen in order: the chat default, then the 16sp dimension for
            // CONNECTED messages, then the 24sp dimension when isLargeText is set. Large text
            // therefore wins when both conditions hold.
            float textSize = holder.itemView.getResources().getDimension(R.dimen.chatTextSize);
            if (item.sysType == ChatMessageModel.SysMess.CONNECTED) {
                textSize = holder.itemView.getResources().getDimension(R.dimen.textSize16sp);
            }

            if (item.isLargeText) {
                textSize = holder.itemView.getResources().getDimension(R.dimen.textSize24sp);
            }

            // getDimension returns pixels. The value is cast to int, passed through IntKt.getToDp
            // and applied with the SP unit.
            textSize = IntKt.getToDp((int)textSize);
            messageHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            Context context = holder.itemView.getContext();
            SpannableString text = new SpannableString(item.messageText);
            // Connected system messages take their spannable from ChatMessageUtils. Every other
            // message keeps its plain text unless a non-empty translation exists.
            if (item.userType == ChatMessageModel.UserType.SYS && item.sysType == ChatMessageModel.SysMess.CONNECTED) {
                text = ChatMessageUtils.INSTANCE.parseMessage(item, context);
            } else {
                // Any exception while building the two-size text is swallowed, and the plain
                // message text stays in place.
                try {
                    if (!Objects.equals(item.messageTextTranslated, "")) {
                        String mainText = String.format("%s\n%s", item.messageText, item.messageTextTranslated);
                        SpannableString spannable = new SpannableString(mainText);
                        // The first span covers the whole combined string at chat size. The second
                        // starts at the original text's length, so the newline and the translation
                        // get the bottomOriginalChatTextSize dimension. For "Hi" and "Salut" the
                        // string "Hi\nSalut" has length 8, giving spans 0..8 and 2..8.
                        int bottomStartPos = spannable.length();
                        int originalLength = text.length();
                        int pixelSize = context.getResources().getDimensionPixelSize(R.dimen.chatTextSize);
                        spannable.setSpan(new AbsoluteSizeSpan(pixelSize), 0, bottomStartPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pixelSize = context.getResources().getDimensionPixelSize(R.dimen.bottomOriginalChatTextSize);
                        spannable.setSpan(new AbsoluteSizeSpan(pixelSize), originalLength, bottomStartPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text = new SpannableString(spannable);
                    }
                } catch (Exception ignored) {}
            }

            messageHolder.messageText.setText(text);
            ChatMessageModel model = (ChatMessageModel)this.messages.get(position);
            messageHolder.itemView.setOnClickListener(new BubbleClickListener(this.controller, model));
            // Corner radius and caption height are passed to both bubble drawables below.
            int RADIUS = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.pt4);
            int CAPTION_HEIGHT = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.pt10);
            // Padding and icon visibility are set in both branches because a recycled row keeps
            // whatever its previous binding left.
            if (item.showExtInfo) {
                int TOP_PADDING = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.pt6);
                holder.itemView.setPadding(0, TOP_PADDING, 0, 0);
                messageHolder.chatImageIcon.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
                messageHolder.chatImageIcon.setVisibility(View.INVISIBLE);
            }

            // System messages show the icon at this point, but the left-aligned branch below sets
            // its visibility again.
            if (item.userType == ChatMessageModel.UserType.SYS) {
                messageHolder.chatImageIcon.setVisibility(View.VISIBLE);
            }

            // The text view is capped at this width and then measured with unspecified specs. The
            // measured width and height become the Point size of the bubble background.
            int maxWidth = this.bubbleWidth - IntKt.getToPx(64);
            messageHolder.messageText.setMaxWidth(maxWidth);
            messageHolder.messageText.measure(View.MeasureSpec.getSize(maxWidth), View.MeasureSpec.UNSPECIFIED);
            messageHolder.messageText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = messageHolder.messageText.getMeasuredWidth();
            int h = messageHolder.messageText.getMeasuredHeight();
            // Left-aligned rows get grey text on a white left bubble. All others get white text on
            // a colorPrimary right bubble.
            if (item.userAlign == ChatMessageModel.UserAlign.LEFT) {
                messageHolder.messageText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.minichat_grey_text_color));
                messageHolder.messageText.setBackground(DrawableUtils.drawLeftBubble(new Point(w, h), CAPTION_HEIGHT, RADIUS,
                        holder.itemView.getContext().getResources().getColor(R.color.white_color), item.showExtInfo));
                View logoView = messageHolder.waitingLogoView;
                // A WAITING message shows the waiting logo and hides the icon. The null checks
                // cover layouts that lack the logo view.
                if (item.sysType == ChatMessageModel.SysMess.WAITING) {
                    if (logoView != null) {
                        logoView.setVisibility(View.VISIBLE);
                    }

                    messageHolder.chatImageIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (logoView != null) {
                        logoView.setVisibility(View.INVISIBLE);
                    }

                    messageHolder.chatImageIcon.setVisibility(item.showExtInfo || item.userType == ChatMessageModel.UserType.SYS ? View.VISIBLE : View.INVISIBLE);
                }

                // Non-system left icons are mirrored horizontally. scaleX is reset to 1 in the
                // other cases because recycled views keep their last scale.
                if (item.userType == ChatMessageModel.UserType.SYS) {
                    messageHolder.chatImageIcon.setScaleX(1.0F);
                } else {
                    messageHolder.chatImageIcon.setScaleX(-1.0F);
                }
            } else {
                messageHolder.messageText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white_color));
                messageHolder.messageText.setBackground(DrawableUtils.drawRightBubble(new Point(w, h), CAPTION_HEIGHT, RADIUS,
                        holder.itemView.getContext().getResources().getColor(R.color.colorPrimary), item.showExtInfo));
                messageHolder.chatImageIcon.setScaleX(1.0F);
            }

            messageHolder.chatImageIcon.setImageResource(item.drawable);
            View view = holder.itemView;
            // System messages never animate. For the others, the flag is cleared on the model
            // itself, so rebinding the same message skips the animation.
            if (message.firstShow && message.userType != ChatMessageModel.UserType.SYS) {
                message.firstShow = false;
                view.setAlpha(0.0F);
                view.setTranslationY((float)view.getContext().getResources().getDimensionPixelSize(R.dimen.pt5));
                // The start state is transparent and shifted down by pt5. AppearAnimation runs 50
                // ms later and animates back to alpha 1 and translation 0.
                view.postDelayed(new AppearAnimation(view), 50L);
            }

        }
    }

    public int getItemCount() {
        return this.messages.size();
    }

    public ChatMessageAdapter(@NonNull ArrayList objects, @NonNull Function1<ChatMessageModel, Unit> controller) {
        super();
        this.controller = controller;
        this.messages = objects;
    }

    /**
     * Captures the model bound when the listener was set and forwards it to the callbacks only if
     * that model is left-aligned.
     */
    private static final class BubbleClickListener implements View.OnClickListener {
        final Function1<ChatMessageModel, Unit> callbacks;
        final ChatMessageModel message;

        public BubbleClickListener(Function1<ChatMessageModel, Unit> callbacks, ChatMessageModel message) {
            this.callbacks = callbacks;
            this.message = message;
        }

        public final void onClick(View it) {
            ChatMessageModel model = this.message;
            if (model.userAlign == ChatMessageModel.UserAlign.LEFT) {
                this.callbacks.invoke(this.message);
            }

        }
    }

    /**
     * Plays translationY to 0 and alpha to 1 together over 300 ms with decelerating interpolators,
     * undoing the offset set in onBindViewHolder.
     */
    private static final class AppearAnimation implements Runnable {
        final View target;

        public AppearAnimation(View target) {
            this.target = target;
        }

        public final void run() {
            long DURATION = 300L;
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.target, View.TRANSLATION_Y, 0.0F);
            animator.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.target, View.ALPHA, 1.0F);
            alphaAnimator.setInterpolator(new DecelerateInterpolator());
            AnimatorSet.Builder builder = animatorSet.play(animator);
            builder.with(alphaAnimator);
            animatorSet.setDuration(DURATION);
            animatorSet.start();
        }
    }
}
