/*
 * Robolectric tests for the favourite-board list that MainActivity shows in MyMenuListFragment.
 * favourites builds a new MainActivity on every call, so a second call shows what was saved, as
 * after an app restart. Boards are added through the edit dialog by their Board ordinal, while
 * reordering and removal go straight through ItemTouchHelperCallback's onMove and onSwiped on the
 * list's adapter. The first row, 통합게시판, is shown even with nothing chosen, and the second test
 * checks that no move, swipe call or finger swipe displaces it.
 */
package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FavouriteBoardsTest extends ForumTestBase {

    private static MyMenuListFragment favourites() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyMenuListFragment) {
                return (MyMenuListFragment) fragment;
            }
        }
        // Fails the test if MainActivity shows no favourites fragment.
        throw new AssertionError("favourites not shown");
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Returns the holder only once the row at that position is laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The board names the rows show, in order. */
    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).itemView.findViewById(R.id.menuName)).getText().toString());
        }
        return names;
    }

    private static void choose(MyMenuListFragment fragment, Board... boards) {
        fragment.getView().findViewById(R.id.editButton).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog lists boards in Board enum order, so each board's ordinal is its index there;
        // setSelectedIndices takes a boxed Integer array.
        Integer[] indices = new Integer[boards.length];
        for (int i = 0; i < boards.length; i++) {
            indices[i] = boards[i].ordinal();
        }
        dialog.setSelectedIndices(indices);
        confirm();
    }

    @Test
    public void chosenBoardsAreReorderedRemovedAndKeptAcrossRestarts() {
        MyMenuListFragment fragment = favourites();
        RecyclerView list = fragment.getRecyclerView();
        assertEquals(Arrays.asList("통합게시판"), shown(list));

        choose(fragment, Board.REVIEW_EQUIP, Board.FREEBOARD, Board.MARKET);
        assertEquals(Arrays.asList("통합게시판", "사용기", "자유 게시판", "회원 장터"), shown(list));
        // Moving row 3 to 1 takes 회원 장터 out and puts it back at 1, shifting the others down:
        // 통합게시판, 사용기, 자유 게시판, 회원 장터 becomes 통합게시판, 회원 장터, 사용기, 자유 게시판.
        new ItemTouchHelperCallback((MyMenuListCardAdapter) list.getAdapter()).onMove(list, row(list, 3), row(list, 1));
        assertEquals(Arrays.asList("통합게시판", "회원 장터", "사용기", "자유 게시판"), shown(list));

        // each change is saved: a restarted app shows it
        list = favourites().getRecyclerView();
        assertEquals(Arrays.asList("통합게시판", "회원 장터", "사용기", "자유 게시판"), shown(list));
        // Swiping row 3 removes 자유 게시판, and the next fresh activity no longer shows it.
        new ItemTouchHelperCallback((MyMenuListCardAdapter) list.getAdapter()).onSwiped(row(list, 3), ItemTouchHelper.START);
        RecyclerView restarted = favourites().getRecyclerView();
        assertEquals(Arrays.asList("통합게시판", "회원 장터", "사용기"), shown(restarted));

        // A row opens its board's list screen with the board's menu id; REVIEW_EQUIP opens
        // WebzineArticleListActivity instead of ArticleListActivity.
        row(restarted, 1).itemView.performClick();
        Intent board = nextStarted();
        assertEquals(ArticleListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(Board.MARKET.getMenuId(), board.getIntExtra("menuId", 0));
        row(restarted, 2).itemView.performClick();
        board = nextStarted();
        assertEquals(WebzineArticleListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(Board.REVIEW_EQUIP.getMenuId(), board.getIntExtra("menuId", 0));
    }

    @Test
    public void wholeBoardRowNeverMovesOrGoes() {
        MyMenuListFragment fragment = favourites();
        RecyclerView list = fragment.getRecyclerView();
        choose(fragment, Board.FREEBOARD, Board.MARKET);
        ItemTouchHelperCallback touch = new ItemTouchHelperCallback((MyMenuListCardAdapter) list.getAdapter());

        // Moving row 0 down, moving another row onto 0 and swiping row 0 all leave the order as it
        // was.
        touch.onMove(list, row(list, 0), row(list, 2));
        touch.onMove(list, row(list, 2), row(list, 0));
        touch.onSwiped(row(list, 0), ItemTouchHelper.END);
        assertEquals(Arrays.asList("통합게시판", "자유 게시판", "회원 장터"), shown(list));

        // a finger swipe through the list's own ItemTouchHelper leaves the row in place
        View fixed = row(list, 0).itemView;
        // The drag starts 20 in from the left edge at the middle of the fixed row and runs to 80
        // percent of the list's width.
        drag(list, 20, fixed.getY() + fixed.getHeight() / 2f, list.getWidth() * 0.8f, 0);
        // the helper moves rows while the list draws: draw one frame, as the screen would
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Zero translation means the helper never slid the row.
        assertEquals(0f, fixed.getTranslationX(), 0f);
        assertEquals(Arrays.asList("통합게시판", "자유 게시판", "회원 장터"), shown(list));
    }
}
