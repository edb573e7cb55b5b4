/*
 * Parses a speech book XML file with SAX into a SpeechBook tree, then flattens the tree into an
 * ordered list of the entries that have a file. While parsing, the handler keeps two parallel
 * stacks, one of open nodes and one of their child lists, so each closing page tag can attach its
 * node to the enclosing list. getSpeechBook runs the parse and then getBook, whose pass sets each
 * node's pId and numbers entries through addPage. getPages may only be called after that.
 */
package com.up366.ismart.flipbook.logic.speech.xmldata;

import com.up366.common.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SpeechContentSAX {
	private SpeechContentHandler handler;
    /**
     * Kept across calls and never cleared, so a second getSpeechBook appends to it and numbers on
     * from the current size.
     */
    List<SpeechBook.Page> pages = new ArrayList<>();

	public SpeechBook getSpeechBook(String xmlPath) throws SAXException, FileNotFoundException, IOException, ParserConfigurationException{
		SAXParser parser = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		parser = spf.newSAXParser();

		XMLReader xr = parser.getXMLReader();
		// external entities are not resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		handler = new SpeechContentHandler();
		xr.setContentHandler(handler);
		xr.parse(new InputSource(new FileReader(xmlPath)));

		final SpeechBook ssb = handler.getBook();
		return ssb;
	}

    /**
     * Entries without a file are skipped, and the rest get page equal to their list position.
     * Example: a chapter with a file, a unit without one and a page with one give page numbers 0
     * and 1, and the unit keeps its default 0.
     */
    private void addPage(SpeechBook.Page page){
        if (!StringUtils.isEmptyOrNull(page.file)) {
            page.page = pages.size();
            pages.add(page);
        }
    }

    public List<SpeechBook.Page> getPages(){
        // handler is assigned only inside getSpeechBook, so null means no parse has been started.
        if(handler==null){
            throw new IllegalStateException("you need call getSpeechBook(String xmlPath) first!");
        }
        return pages;
    }

	private class SpeechContentHandler extends DefaultHandler{
		private SpeechBook book;
		private SpeechBook.Chapter chapter;
		private SpeechBook.Unit unit ;
		private SpeechBook.Page page ;
		/**
		 * lls and llp move together: every chapter, unit and page start tag pushes the node and
		 * its pages list, and every matching end tag pops both.
		 */
		private LinkList lls = new LinkList();
		private LinkPage llp = new LinkPage();

		@Override
		public void startDocument() throws SAXException {
			book = new SpeechBook();
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			if("book".equalsIgnoreCase(qName)){
				// do nothing!
			}else if("chapters".equalsIgnoreCase(qName)){
				// book.chapters exists only from here on, so chapter elements must come after a
				// chapters start tag.
				book.chapters = new ArrayList<SpeechBook.Chapter>();
			}else if("chapter".equalsIgnoreCase(qName)){
				chapter = book.new Chapter();
				llp.putPage(chapter);

				chapter.pages = new ArrayList<>();
				lls.putList(chapter.pages);
				chapter.id = atts.getValue("id");
                chapter.file = atts.getValue("file");
				chapter.dispayName = atts.getValue("displayname");
                if(atts.getValue("is_chapter")!=null){
                    chapter.isChapter = Boolean.parseBoolean(atts.getValue("is_chapter"));
                }
			}else if("unit".equalsIgnoreCase(qName)){
				unit = book.new Unit();
				llp.putPage(unit);

				unit.pages = new ArrayList<>();
				lls.putList(unit.pages);
				unit.id = atts.getValue("id");
				unit.file = atts.getValue("file");
				unit.dispayName = atts.getValue("displayname");
				if(atts.getValue("is_chapter")!=null){
					unit.isChapter = Boolean.parseBoolean(atts.getValue("is_chapter"));
				}
			}else if("page".equalsIgnoreCase(qName)){
				page = book.new Page();
                llp.putPage(page);

				page.pages = new ArrayList<>();
				lls.putList(page.pages);

				page.id = atts.getValue("id");
				page.file = atts.getValue("file");
				page.dispayName = atts.getValue("displayname");
                // getPPage is the node just below this page on the stack, so a page directly under
                // a Chapter defaults to catalog. A Unit is not a Chapter, so pages under a unit
                // default to non-catalog. An explicit catalog attribute overrides either default.
                if(llp.getPPage() instanceof SpeechBook.Chapter){
                    page.isCatalog = true;
                }
                if(atts.getValue("catalog")!=null){
                    page.isCatalog = Boolean.parseBoolean(atts.getValue("catalog"));
				}
                if(atts.getValue("is_chapter")!=null){
                    page.isChapter = Boolean.parseBoolean(atts.getValue("is_chapter"));
                }

			}

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if("book".equalsIgnoreCase(qName)){
				// do nothing!
			}else if("chapters".equalsIgnoreCase(qName)){
			}else if("chapter".equalsIgnoreCase(qName)){
				// Chapters and units go to fixed targets, the book and the latest chapter, while
				// pages are placed through the stacks.
				book.chapters.add(chapter);
				llp.removeChild();
				lls.removeChild();
			}else if("unit".equalsIgnoreCase(qName)){
				chapter.pages.add(unit);
				llp.removeChild();
				lls.removeChild();
			}else if("page".equalsIgnoreCase(qName)){
				// The top node goes into the list second from the top of lls, which is its
				// parent's pages. For example, with stacks chapter, unit, page, the page is added
				// to the unit's list.
				lls.getParentLis().add(llp.getPage());
                llp.removeChild();
				lls.removeChild();
			}

		}
		
		public SpeechBook getBook(){
			initBookPids(book);
			return book;
		}
		
		/**
		 * Each chapter is numbered before its children, which gives a preorder list. Chapters
		 * themselves get no pId here.
		 */
		private void initBookPids(SpeechBook book){
			if(book != null){
				for (SpeechBook.Chapter c : book.chapters) {
					addPage(c);
					initUnits(c.id, c.pages);
					
				}
			}
		}
		
		private void initUnits(String pId, List<SpeechBook.Page> pages){
			for (SpeechBook.Page u : pages) {
				u.pId = pId;
				String id = pId;
				// A unit flagged isChapter becomes the parent id for its descendants; otherwise
				// they inherit the chapter's id.
				if(u.isChapter){
					id = u.id;
				}
				addPage(u);
				initPagers(id, "- -", u.pages);
			}
		}
		
		private void initPagers(String pId, String pre, List<SpeechBook.Page> pages){
			for (SpeechBook.Page p : pages) {
				// Numbered before recursing, so a page comes before its nested pages in the list.
				addPage(p);
				if(!p.isCatalog){
				}
				p.pId = pId;
				String id = pId;
				if(p.isChapter){
					id = p.id;
				}

				if(p.pages.size() > 0)
					initPagers(id, pre + " -", p.pages);
			}
		}

        public class LinkList {
            private List<List<SpeechBook.Page>> llps = new ArrayList<>();

            /**
             * Returns the list below the top, or the only list when one is open, or null when none
             * is.
             */
            public List<SpeechBook.Page> getParentLis(){
                return llps.size() > 1 ? llps.get(llps.size() - 2) :
                        llps.size() > 0 ? llps.get(0) : null;
            }

            public void putList(List<SpeechBook.Page> lis){
                llps.add(lis);
            }

            public void removeChild(){
                if(llps.size() > 0)
                    llps.remove(llps.size() -1);
            }
        }

        public class LinkPage {
            private List<SpeechBook.Page> llps = new ArrayList<>();

            /**
             * Same rule as getParentLis, applied to nodes; with one open node it returns that node
             * itself.
             */
            public SpeechBook.Page getPPage(){
                return llps.size() > 1 ? llps.get(llps.size() - 2) :
                        llps.size() > 0 ? llps.get(0) : null;
            }

            public SpeechBook.Page getPage(){
                return llps.size() > 0 ? llps.get(llps.size() - 1) :
                        llps.size() > 0 ? llps.get(0) : null;
            }

            public void putPage(SpeechBook.Page page){
                llps.add(page);
            }

            public void removeChild(){
                if(llps.size() > 0)
                    llps.remove(llps.size() -1);
            }
        }


	}
}
