package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleContentTest {

    @Test
    public void titleSplitsIntoCategoryAndSubject() {
        ArticleContent article = new ArticleContent();
        article.setTitle("[잡담] 제목");
        assertEquals("잡담", article.getCategory());
        assertEquals("제목", article.getTitleExcludeCategoryText());

        article.setTitle("괄호 없는 제목");
        assertEquals("", article.getCategory());
        assertEquals("괄호 없는 제목", article.getTitleExcludeCategoryText());
    }

    @Test
    public void onlyTheLoggedInWriterMayDelete() {
        ArticleContent article = new ArticleContent();
        article.setUserId("tester");
        assertTrue(article.isDeletable("tester"));
        assertFalse(article.isDeletable("other"));
        assertFalse(article.isDeletable(""));
    }
}
