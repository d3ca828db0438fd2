/*
 * Shows the user's favourite boards in a RecyclerView, reading and writing them as BoardRealm rows
 * through a Realm manager. onCreateView must run first: it creates that manager, fills myMenuList
 * from storage and builds the adapter, and the click, drag, delete, edit and refresh handlers all
 * use these. Tapping a row opens an article list for that board. Dragging, deleting or confirming
 * the edit dialog rewrites the whole stored list from the current in-memory order. A refresh
 * reloads from storage after a one-second delay.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import io.talrevex.ezcooln.db.RealmManagerCallback;
import io.talrevex.ezcooln.db.SimpleRealmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyMenuListFragment extends Fragment implements RecyclerViewSupporterable, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "[MyMenuListFragment]";
    private View rootView;

    private Context context;
    private RecyclerView mRecyclerView;
    private MyMenuListCardAdapter mAdapter;
    private List<Board> myMenuList;
    private TextView mErrorTextView;
    private Button mErrorActionButton;
    private Parcelable recyclerViewState;

    private Board currentBoard;
    private int currentPage;
    private ViewPager viewPager;
    private CompositeFragmentPagerAdapter compositeFragmentPagerAdapter;

    public void setCompositeFragmentPagerAdapter(CompositeFragmentPagerAdapter compositeFragmentPagerAdapter) {
        this.compositeFragmentPagerAdapter = compositeFragmentPagerAdapter;
    }

    private Button editButton;
    private SimpleRealmManager<BoardRealm> boardRealmManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; a missing "current_page" falls back to 1 and a
        // missing "board" to FREEBOARD below.
        Bundle args = this.getArguments();
        currentPage = args.getInt("current_page", 1);
        currentBoard = (Board) args.get("board");
        if (currentBoard == null) {
            currentBoard = Board.FREEBOARD;
        }
        // The application context, not the activity, backs the layout manager, Realm manager,
        // adapter and intents created later.
        context = this.getActivity().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_menulist_fragment_layout, container, false);

        // Assumes the fragment sits directly inside a ViewPager; any other container type makes
        // this cast throw ClassCastException.
        viewPager = (ViewPager) container;

        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
        mErrorTextView = rootView.findViewById(R.id.error_text_view);
        mErrorActionButton = rootView.findViewById(R.id.error_action_button);

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Must be created before loadMyMenuListFromRealm, which reads through it.
        boardRealmManager = new SimpleRealmManager<>(this.context, BoardRealm.class);

        loadMyMenuListFromRealm();

        // The fragment later changes this same myMenuList object in place and then calls
        // notifyDataSetChanged, rather than handing the adapter a new list.
        mAdapter = new MyMenuListCardAdapter(this.context, myMenuList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MyMenuListCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Board targetBoard = myMenuList.get(position);

                // Webzine-type boards open WebzineArticleListActivity and all others open
                // ArticleListActivity; the board travels only as its "menuId" extra.
                Class targetActivityClass = ArticleListActivity.class;
                if (targetBoard.isWebzineType()) {
                    targetActivityClass = WebzineArticleListActivity.class;
                }

                Intent intent = new Intent(context, targetActivityClass);
                intent.putExtra("menuId", targetBoard.getMenuId());
                MyMenuListFragment.this.startActivity(intent);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_in_right);
            }
        });

        // Persist the new order after an item is dragged
        mAdapter.setOnItemTouchMoveItemListener( new OnItemTouchMoveItemListener() {
            @Override
            public void onItemTouchMoveItem() {
                // Drag and delete both persist mAdapter.getItemList() rather than myMenuList, so
                // storage follows the order shown after the gesture.
                updateDataBaseFromMyMenuList(mAdapter.getItemList());
            }
        });

        // After a swipe deletion, the adapter's remaining items replace the whole stored list,
        // just as after a drag.
        mAdapter.setOnItemTouchDeleteItemListener( new OnItemTouchDeleteItemListener() {
            @Override
            public void onItemTouchDeleteItem() {
                updateDataBaseFromMyMenuList(mAdapter.getItemList());
            }
        });

        editButton = rootView.findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselection comes from findIndices, which gives positions in Board.values() for
                // each current favourite, including WHOLEBOARD when present.
                Integer[] selectedIndices = findIndices(myMenuList);
                // WHOLEBOARD is left out of the choices because every rebuild puts it back at the
                // front.
                List<Board> boards = new ArrayList<>(Arrays.asList(Board.values()));
                boards.remove(Board.WHOLEBOARD);
                new MaterialDialog.Builder(getContext())
                        .theme(Theme.DARK)
                        .title("즐겨찾는 게시판 설정")
                        .items(boards)
                        .itemsCallbackMultiChoice(selectedIndices, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                // Rebuilds in place: WHOLEBOARD first, then each chosen label
                                // mapped back to its Board by name, in the order the dialog
                                // reports them. For example, picking two boards gives a three-item
                                // list.
                                myMenuList.clear();
                                myMenuList.add(Board.WHOLEBOARD);
                                for (CharSequence charSequence: text) {
                                    for (Board board :Board.values()) {
                                        if (charSequence.equals(board.getName())) {
                                            myMenuList.add(board);
                                        }
                                    }
                                }
                                // Storage is rewritten before the redraw, so the saved and shown
                                // lists agree.
                                updateDataBaseFromMyMenuList(myMenuList);
                                mAdapter.notifyDataSetChanged();
                                return true;
                            }
                        })
                        .positiveText("선택")
                        .negativeText("취소")
                        .show();

            }
        });

        mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

        // ItemTouchHelperCallback wraps the adapter so drag and swipe gestures on the list reach
        // it; the move and delete listeners above are what save their results.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        return rootView;
    }

    /**
     * Replaces the stored favourites wholesale. It deletes every BoardRealm row, then inserts one
     * row per board holding its menuId and name, in list order. Both callbacks are empty, so
     * nothing waits on or reacts to either step. An empty list leaves storage empty.
     */
    private void updateDataBaseFromMyMenuList(List<Board> boards) {
        boardRealmManager.deleteAll(new RealmManagerCallback() {
            @Override
            public void callback() {

            }
        });
        List<BoardRealm> boardRealms = new ArrayList<>();
        for (Board board : boards) {
            BoardRealm boardRealm = new BoardRealm();
            boardRealm.setMenuId(board.getMenuId());
            boardRealm.setName(board.getName());
            boardRealms.add(boardRealm);
        }
        boardRealmManager.insert(boardRealms, new RealmManagerCallback() {
            @Override
            public void callback() {

            }
        });
    }

    /**
     * Maps each board to its position in Board.values() by comparing names, so the result follows
     * the order of the given list. A board whose name matches several constants adds one index per
     * match, and a name matching none adds nothing.
     */
    private Integer[] findIndices(List<Board> list) {
        List<Integer> indices = new ArrayList<>();
        for (Board board : list) {
            for (int i = 0; i < Board.values().length; i++) {
                if (board.getName().equals(Board.values()[i].getName())) {
                    indices.add(i);
                }
            }
        }
        return indices.toArray(new Integer[0]);
    }

    private void loadMyMenuListFromRealm() {
        // Clears the existing list instead of replacing it, so the object already handed to the
        // adapter is the one refilled.
        if (myMenuList != null) {
            myMenuList.clear();
        } else {
            myMenuList = new ArrayList<>();
        }
        myMenuList.add(Board.WHOLEBOARD);
        // Rows come back in the order selectList returns them, and each is matched to a Board
        // constant by name; a row whose name matches no constant is dropped.
        List<BoardRealm> boardRealms = boardRealmManager.selectList();
        for (BoardRealm boardRealm: boardRealms) {
            for (Board board : Board.values()) {
                // WHOLEBOARD is skipped because it was already added first, and
                // updateDataBaseFromMyMenuList stores it too, so it would otherwise appear twice.
                if (board != Board.WHOLEBOARD) {
                    if (boardRealm.getName().equals(board.getName())) {
                        myMenuList.add(board);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms on a Handler bound to the calling thread's looper, then reloads from Realm
        // and redraws.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                loadMyMenuListFromRealm();
                mAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Lets callers that hold only a RecyclerViewSupporterable reach this list.
        return mRecyclerView;
    }
}
