/*
 * Builds one row view per Score for a ListView, filling in position, alias, score, an optional
 * date and a country flag. Rows whose user id matches the uid from Configuration, ignoring case,
 * are colored and marked as selected. The list index of the first such row rendered is recorded in
 * firstPosOfUser. The row layout and view ids are passed to the constructor, so the adapter can
 * serve any row layout that provides these views.
 */
package es.av.quizPlatform.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.UtilView;
import es.fenvomex.games.remote.Score;

/**
 * Adapter to show the records of the game.
 *
 */
public class RecordAdapter extends ArrayAdapter<Score> {
    private final Context context;
    private final Score[] values;
    private int idLayoutRowRecord;
    private int idTextViewIdPosition;
    private int idTextViewNickname;
    private int idTextViewScore;
    private int idImageViewIconCountry;
    private int idImageViewIconWorld;
    /**
     * Compared with the score of each of the user's rows to choose a magenta rather than a red
     * background.
     */
    private final int currentScore;
    private int idTextViewScoreDate;

    /**
     * getView sets this to the index of the first user row it renders, which depends on render and
     * scroll order rather than on the lowest index. It is never reset.
     */
    public int firstPosOfUser = -1;

    /**
     * Constructor.
     *
     * @param context
     * @param values
     */
    public RecordAdapter(final Context context,
                         final Score[] values,
                         final int currentScore,
                         final int idLayoutRowRecord,
                         final int idTextViewIdPosition,
                         final int idTextViewNickname,
                         final int idTextViewScore,
                         final int idImageViewIconCountry,
                         final int idImageViewIconWorld,
                         final int idTextViewScoreDate) {
        // The superclass receives the same array, so the item count it reports matches values and
        // each position given to getView indexes values within range.
        super(context, idLayoutRowRecord, values);
        this.context = context;
        this.values = values;
        this.currentScore = currentScore;
        this.idLayoutRowRecord = idLayoutRowRecord;
        this.idTextViewIdPosition = idTextViewIdPosition;
        this.idTextViewNickname = idTextViewNickname;
        this.idTextViewScore = idTextViewScore;
        this.idImageViewIconCountry = idImageViewIconCountry;
        this.idImageViewIconWorld = idImageViewIconWorld;
        this.idTextViewScoreDate = idTextViewScoreDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused. attachToRoot is false
        // so that the ListView attaches the row itself.
        View rowView = inflater.inflate(idLayoutRowRecord, parent, false);

        UtilView.insertDrawableInImage(R.id.iconCountry, UtilView.ICON_SMALL, null);

        // Obtain the expression showed in this position.
        final Score score = values[position];

        if (score.getUserId().equalsIgnoreCase(Configuration.getInstance().getUid())) {
            Log.i(Configuration.TAG, "Record found from user. Position[" + score.getPosition() + "] Score[" + score.getScore() + "]");

            if (firstPosOfUser == -1) {
                // Save the position of the first record.
                firstPosOfUser = position;
            }

            // With currentScore 1200, a user row scoring 1200 turns magenta and one scoring 900
            // turns red.
            if (currentScore == score.getScore()) {
                rowView.setBackgroundColor(Color.MAGENTA);
            } else {
                rowView.setBackgroundColor(Color.RED);
            }
            rowView.bringToFront();
            rowView.requestFocus();
            rowView.setSelected(true);
        }

        // Position
        TextView positionView = (TextView) rowView.findViewById(idTextViewIdPosition);
        positionView.setText(score.getPosition().toString());

        // Nick
        TextView nicknameView = (TextView) rowView.findViewById(idTextViewNickname);
        nicknameView.setText(score.getAlias());

        // Score
        TextView scoreView = (TextView) rowView.findViewById(idTextViewScore);
        scoreView.setText(score.getScore().toString());

        // Passing -1 as the date view id turns the date column off.
        if (idTextViewScoreDate != -1) {
            // Date
            TextView scoreDateView = (TextView) rowView.findViewById(idTextViewScoreDate);

            if (score.getDate() != null) {
                // Keeps the first ten characters of the date's toString text; a shorter text would
                // make substring throw.
                scoreDateView.setText(score.getDate().toString().substring(0, 10));
            }
        }

        // ICON COUNTRY
        ImageView imageView = (ImageView) rowView.findViewById(idImageViewIconCountry);
        String isoCountry = score.getCountryUid();

        if (isoCountry != null) {
            // Get the identification from the drawable
            // Sweden - se
            int idIsoCountry = rowView.getResources().getIdentifier(isoCountry, "drawable", context.getPackageName());
            if (idIsoCountry == 0) {
                // Trying again with the lower...
                isoCountry = isoCountry.toLowerCase();

                idIsoCountry = rowView.getResources().getIdentifier(isoCountry, "drawable", context.getPackageName());
            }

            if (idIsoCountry != 0) {
                Bitmap img = BitmapFactory.decodeResource(rowView.getResources(), idIsoCountry);
                // The flag is decoded at full size and then scaled to 20 by 20 pixels with
                // filtering.
                float newWidth = 20.0f;
                float newHeight = 20.0f;
                final Bitmap thumb = Bitmap.createScaledBitmap(img, (int) newWidth, (int) newHeight, true);
                Drawable d = new BitmapDrawable(thumb);
                imageView.setImageDrawable(d);
            } else {
                // An unknown country code and a missing code both fall back to the world icon.
                imageView.setImageResource(idImageViewIconWorld);
            }
        } else {
            imageView.setImageResource(idImageViewIconWorld);
        }

        return rowView;
    }
}
