/*
 * Pairs a status string with a list of HongBaoModel entries. Both start null until their setters
 * run, and toString prints the list using each entry's own toString.
 */
package com.galtenix.sx.model;

import java.util.List;

public class HongBaoGroupModel {
	private String status;
	private List<HongBaoModel> hongbao_list;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<HongBaoModel> getHongbao_list() {
		return hongbao_list;
	}
	public void setHongbao_list(List<HongBaoModel> hongbao_list) {
		this.hongbao_list = hongbao_list;
	}
	@Override
	public String toString() {
		return "HongBaoGroupModel{" +
				"status='" + status + '\'' +
				", hongbao_list=" + hongbao_list +
				'}';
	}
}
