/*
 * Workflow data of a book; attributes() turns amount into a single engine attribute.
 */
package example.entity;

/**
 * 图书审核流程的业务数据：金额决定是否需要审核
 */
public class BookData {

	private Integer amount;

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}
}
