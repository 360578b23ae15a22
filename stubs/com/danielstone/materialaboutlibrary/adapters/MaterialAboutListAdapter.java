// Stand-in for material-about-library (not served here): shows about cards, one CardView each, in a RecyclerView
package com.danielstone.materialaboutlibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.danielstone.materialaboutlibrary.items.MaterialAboutItem;
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard;
import com.danielstone.materialaboutlibrary.util.ViewTypeManager;

import java.util.ArrayList;

public class MaterialAboutListAdapter extends RecyclerView.Adapter<MaterialAboutListAdapter.CardHolder> {

  private final ViewTypeManager viewTypeManager;
  private final ArrayList<MaterialAboutCard> cards = new ArrayList<>();

  public MaterialAboutListAdapter(ViewTypeManager viewTypeManager) {
    this.viewTypeManager = viewTypeManager;
  }

  public void setData(ArrayList<MaterialAboutCard> data) {
    cards.clear();
    cards.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return cards.size();
  }

  @NonNull
  @Override
  public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
    CardView card = new CardView(context);
    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.setMargins(margin, margin, margin, margin);
    card.setLayoutParams(params);
    LinearLayout content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    card.addView(content);
    return new CardHolder(card, content);
  }

  @Override
  public void onBindViewHolder(@NonNull CardHolder holder, int position) {
    MaterialAboutCard card = cards.get(position);
    Context context = holder.itemView.getContext();
    holder.content.removeAllViews();
    CharSequence title = card.getTitle(context);
    if (title != null) {
      TextView titleView = new TextView(context);
      int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
      titleView.setPadding(padding, padding, padding, 0);
      titleView.setTypeface(Typeface.DEFAULT_BOLD);
      titleView.setText(title);
      holder.content.addView(titleView);
    }
    // Each bind rebuilds the card by adding one view per item straight into a LinearLayout;
    // material-about-library instead lists a card's items in a nested RecyclerView.
    for (MaterialAboutItem item : card.getItems()) {
      holder.content.addView(viewTypeManager.createItemView(context, item));
    }
  }

  static class CardHolder extends RecyclerView.ViewHolder {
    final LinearLayout content;

    CardHolder(CardView card, LinearLayout content) {
      super(card);
      this.content = content;
    }
  }
}
