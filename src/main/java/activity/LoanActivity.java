/*
 * Shows loan records supplied by the caller, one at a time. onCreate reads a List<LoanInfo> from
 * the "loan" intent extra and binds every field view in initViews. If the list is non-null, it
 * renders the first record, and it reveals the navigation button only when there is more than one
 * record. currentIndex is the shared cursor: onClick moves it according to the button's label, and
 * showLoan renders loans.get(index).
 */
package activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.finance.LoanInfo;
import app.network.DateUtil;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

import java.util.List;

public class LoanActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView updateTimeView;
	private TextView accountNameView;
	private TextView accountIdView;
	private TextView loanIdView;
	private TextView loanAmountView;
	private TextView loanMonthView;
	private TextView periodView;
	
	
	private TextView loanDateView;
	private TextView statusView;
	private TextView bankView;
	private TextView totalView;
	private TextView termNumView;
	private TextView overdueCountView;
	private TextView overdueInfoView;
	 private TextView nextButton;
	private List<LoanInfo>loans;
	 private TextView noMessageView;
	 private LinearLayout contentLayout;
	 /**
	  * Position in loans of the record on screen. Every change to it is followed by showLoan.
	  */
	 private int currentIndex=0;
	 
	 
	
	private void showLoan(int index){
		LoanInfo l=loans.get(index);
		// Swaps the empty-state message for the details layout. initViews sets the opposite
		// visibility, so nothing is shown until a record is rendered.
		noMessageView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		
		accountNameView.setText("贷款人："+l.getBorrower());
		
		 String  idNo=l.getIdCardNo();
		  String  idNofirst="**** ***** *****";
		  // Keeps the characters from index 14 onward behind a fixed mask, so an 18-character ID
		  // shows its last four. A value shorter than 14 characters throws
		  // StringIndexOutOfBoundsException.
		  String idSecond=idNo.substring(14);
		  String idMessage =idNofirst+idSecond;
		accountIdView.setText("身份证号："+idMessage);
		loanIdView.setText("借款编号："+l.getContractNo());
		loanAmountView.setText("贷款余额："+l.getRemainingBalance());
		loanMonthView.setText("月还款额："+l.getAmountDue());
		periodView.setText("本期期次："+l.getPeriodCode());
		
		// The start date is a numeric string, parsed to long for DateUtil.formatDate; a
		// non-numeric value throws NumberFormatException. The update-time line below is formatted
		// from this same field.
		loanDateView.setText("放款日："+DateUtil.formatDate(Long.parseLong(l.getStartDate())));
		updateTimeView.setText("当前数据更新时间："+DateUtil.formatDate(Long.parseLong(l.getStartDate())));
		
		bankView.setText("贷款银行："+l.getBankName());
		totalView.setText("贷款金额："+l.getDisbursedAmount());
		termNumView.setText("期数："+l.getRepaymentTerm());
		statusView.setText("贷款状态："+l.getStatusName());
		overdueCountView.setText("逾期期次：" +l.getOverduePeriods());
		overdueInfoView.setText("逾期本息："+l.getOverdueAmount());
	}
	
	@SuppressWarnings("unchecked")
    private void initViews(){
		contentLayout=(LinearLayout)findViewById(R.id.ll);
		nextButton=(TextView)findViewById(R.id.nextInfo);
		accountNameView = (TextView) findViewById(R.id.accout_name);
		accountIdView = (TextView) findViewById(R.id.accout_id);
		loanIdView = (TextView) findViewById(R.id.loan_id);
		loanAmountView = (TextView) findViewById(R.id.loan_money);
		loanMonthView = (TextView) findViewById(R.id.accout_loan_mouth);
		periodView = (TextView) findViewById(R.id.loan_count);
		loanDateView = (TextView) findViewById(R.id.loan_date);
		statusView = (TextView) findViewById(R.id.loan_status);
		bankView = (TextView) findViewById(R.id.loan_yinghang);
		totalView = (TextView) findViewById(R.id.loan_total);
		termNumView = (TextView) findViewById(R.id.loan_num);
		overdueCountView = (TextView) findViewById(R.id.yuqi_count);
		overdueInfoView = (TextView) findViewById(R.id.yuqi_money);
		noMessageView=(TextView)findViewById(R.id.no_message);
		updateTimeView=(TextView)findViewById(R.id.accout_time);
		noMessageView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		findViewById(R.id.cancel_tv).setOnClickListener(this);
        nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.nextInfo:
			// The label sets the direction: "上一条" steps back and any other label steps forward.
			// With three loans starting at 0, clicks move to 1, then to 2, where 2+1 equals the
			// size and the label becomes "上一条". Further clicks move to 1, then to 0, where it
			// changes back to "下一条".
			if("上一条".equals(nextButton.getText().toString())){
				currentIndex--;
			}else{
				currentIndex++;
			}
			showLoan(currentIndex);
			// The label changes only at the two ends, so between them the direction of travel
			// persists.
			if(currentIndex+1==loans.size()){
				nextButton.setText("上一条");
			}
			if(currentIndex==0){
				nextButton.setText("下一条");
			}
            break;	
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loan);
		loans=(List<LoanInfo>)this.getIntent().getSerializableExtra("loan");
		initViews();
		// A null list means no extra was passed. The empty-state message from initViews stays and
		// the button remains in its layout state.
		if(loans!=null){
			if(loans.size()>1){
				nextButton.setVisibility(View.VISIBLE);
			}
			showLoan(0);
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
