/*
 * Speaking question model holding an attachment string and a list of network data entries, each
 * with its own file list and content; getNetfiles merges those file lists into one.
 */
package com.up366.ismart.homework.logic.engine.question.oral;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 口语题
 */
public class OralQuestion extends BaseQuestion {
	private List<NetData> netDatas;
	private String attachment;

	public List<String> getNetfiles() {
		List<String> netfiles = new ArrayList<>();
		// A null or empty netDatas yields a new empty list, never null.
		if (netDatas == null || netDatas.size() == 0) {
			return netfiles;
		} else {
			for (NetData netData : netDatas) {
				// Each entry's file list must be non-null, since addAll rejects null.
				netfiles.addAll(netData.getNetfiles());
			}
		}
		return netfiles;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setNetDatas(List<NetData> netDatas) {
		this.netDatas = netDatas;
	}

	class NetData {
		private List<String> netfiles;
		private String content;

		public List<String> getNetfiles() {
			return netfiles;
		}

		public void setNetfiles(List<String> netfiles) {
			this.netfiles = netfiles;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
