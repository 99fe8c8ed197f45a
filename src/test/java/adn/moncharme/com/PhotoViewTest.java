/*
 * Covers the full-screen photo viewer through its two ways in: photos on one's own profile page,
 * and photos inside a chat. The viewer shows different actions depending on the owner: set as main
 * and delete for one's own photo, report for another member's. After each change, the test reloads
 * the profile page by switching tabs, or reopens the conversation, to show the change was kept.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** The photo viewer: the overlay, an own photo made main and deleted, another's reported, a chat photo deleted. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void ownPhotoSetAsMainThenDeleted() throws Exception {
        App.start();
        MainActivity main = App.loginAs(5);
        App.click(main.findViewById(R.id.btnProfile));
        // Member 5 starts with two photos. Picking one adds a third at index 2, and its URL is
        // kept so it can be found after reordering.
        assertEquals("1/2", MainActivity.photoPager.getText().toString());
        App.click(MainActivity.rootView5.findViewById(R.id.btnAddPhoto));
        App.pickPhoto(main);
        assertEquals("1/3", MainActivity.photoPager.getText().toString());
        String added = MainActivity.myphotolist.get(2).getmPhotoURL();

        // For one's own photo, the set-main and delete actions show and report is hidden.
        PhotoViewActivity view = open(2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.llDefault).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.llDelete).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.llReport).getVisibility());
        // A tap shows the overlay, another hides it.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.llMenu).getVisibility());
        App.click(view.findViewById(R.id.photo));
        assertEquals(View.VISIBLE, view.findViewById(R.id.llMenu).getVisibility());
        App.click(view.findViewById(R.id.photo));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.llMenu).getVisibility());

        // btnOption is clicked before each action button.
        App.click(view.findViewById(R.id.btnOption));
        App.click(view.findViewById(R.id.btnSave));
        assertEquals("Photo principal...", ShadowToast.getTextOfLatestToast());
        view.finish();
        // The profile page reloaded shows it first.
        App.click(main.findViewById(R.id.btnMembers));
        App.click(main.findViewById(R.id.btnProfile));
        // After the tab switch, the added photo is first, at index 0.
        assertEquals(added, MainActivity.myphotolist.get(0).getmPhotoURL());

        App.click(open(0).findViewById(R.id.btnDelete));
        // Deleting brings the count from three back to two at once, and the reload below shows it
        // stays so.
        assertEquals("1/2", MainActivity.photoPager.getText().toString());
        App.click(main.findViewById(R.id.btnMembers));
        App.click(main.findViewById(R.id.btnProfile));
        assertEquals("1/2", MainActivity.photoPager.getText().toString());
    }

    @Test
    public void chatPhotosReportedOrDeleted() throws Exception {
        App.start();
        // These four bytes, Base64-encoded, go in as PhotoPrivate on one message from each side.
        String jpeg = Base64.getEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        String maelle = App.newMember("Maëlle");
        App.api("Addmessage", "MemberID", maelle, "ReceiverID", "5", "Message", "Photo", "PhotoPrivate", jpeg, "Lon", "0", "Lat", "0");
        App.api("Addmessage", "MemberID", "5", "ReceiverID", maelle, "Message", "Photo", "PhotoPrivate", jpeg, "Lon", "0", "Lat", "0");
        MainActivity main = App.loginAs(5);
        App.click(main.findViewById(R.id.btnMessages));
        ListView conversations = (ListView) MainActivity.rootView3.findViewById(R.id.list);
        App.click(App.row(conversations, R.id.txtFullname, "Maëlle"));
        App.opened(ChatActivity.class);
        ListView chat = ChatActivity.mListView;
        // There is one photo per direction. The checks below rely on the received one being at
        // position 0 and the own one at position 1.
        assertEquals(2, chat.getAdapter().getCount());

        // Maëlle's photo: only report, which thanks.
        App.click(chat.getAdapter().getView(0, null, chat).findViewById(R.id.llMessage));
        PhotoViewActivity view = App.opened(PhotoViewActivity.class);
        assertEquals("Maëlle", App.text(view.getWindow().getDecorView(), R.id.txtSender));
        assertEquals(View.GONE, view.findViewById(R.id.llDelete).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.llDefault).getVisibility());
        App.click(view.findViewById(R.id.btnOption));
        App.click(view.findViewById(R.id.btnReport));
        assertEquals("Merci, nous jeterons un coup d'oeil...", ShadowToast.getTextOfLatestToast());
        // Reporting also hides the options panel.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.llOption).getVisibility());
        view.finish();

        // One's own photo: deleted, for good.
        App.click(chat.getAdapter().getView(1, null, chat).findViewById(R.id.llMessage));
        App.click(App.opened(PhotoViewActivity.class).findViewById(R.id.btnDelete));
        // The chat list drops the message at once, and reopening the conversation shows the
        // deletion was stored.
        assertEquals(1, chat.getAdapter().getCount());
        App.click(App.row(conversations, R.id.txtFullname, "Maëlle"));
        App.opened(ChatActivity.class);
        assertEquals(1, ChatActivity.mListView.getAdapter().getCount());
    }

    /** Taps the profile page's photo at that position. */
    private static PhotoViewActivity open(int position) {
        // instantiateItem builds the pager page for that position directly, so any photo can be
        // opened without swiping.
        View page = (View) MainActivity.mPhotoAdapter.instantiateItem(MainActivity.mPhotoView, position);
        App.click(page.findViewById(R.id.photo));
        return App.opened(PhotoViewActivity.class);
    }
}
