package com.music.star.player.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.adapter.PresetDialogAdapter;
import com.music.star.player.data.EqPresetsData;
import com.music.star.player.database.EqualizerPresetDB;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class EqDialogFragment extends DialogFragment{

	public static final int EQ_PRESET_SAVE = 0;
	public static final int EQ_PRESET = 1;
	
	private int dialogType;
	
	private ArrayList<EqPresetsData> arrDevicePreset;
	private EqPresetsData eqPresetData;
	
	private int mNumberOfBands = 5;
	
	// Listener
	private BaseMessageListener.MessageListener msgListener;

	/**
	 * Shared no-op listener, so msgListener is non-null unless setListener(null) is called. It
	 * does not implement EqPresetMessageListener, so the casts below throw and the exception is
	 * only logged.
	 */
	private static BaseMessageListener.MessageListener listener = new BaseMessageListener.MessageListener() {
		@Override
		public void loadCompleate() {}
	};
	
	/**
	 * State given through the setters is kept only in fields, not in arguments, so a fragment the
	 * system recreates would start again from these defaults; onCreate closes it instead.
	 */
	public EqDialogFragment() {
		super();
		this.msgListener = listener;
		this.arrDevicePreset = new ArrayList<EqPresetsData>();
	}
	
	/**
	 * 생성자 함수
	 * @return
	 */
	public static EqDialogFragment newInstance() {
		EqDialogFragment f = new EqDialogFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost its type, presets and listener, so it closes.
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismiss();
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// dialogType defaults to 0, so without setType the save dialog is shown. Any other value
		// returns null.
		switch (dialogType) {
		case EQ_PRESET_SAVE: {
			// EQ Preset Save...
			View layout = inflater.inflate(R.layout.dialog_title, null);
			TextView tvContent = (TextView)layout.findViewById(R.id.tv_dialog_content);
			final EditText etContent = (EditText)layout.findViewById(R.id.tv_dialog_update);
			tvContent.setVisibility(View.GONE);
			etContent.setVisibility(View.VISIBLE);
			etContent.setFocusable(true);
			
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setView(layout);
			builder.setTitle("NEW PRESET");
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.dialog_add, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// An empty name saves nothing, but the dialog still closes because
						// AlertDialog buttons dismiss after their click handler.
						if ("".equals(etContent.getText().toString())) {
							return;
						}
						// setEqPresetData must be called first. If it was not, the
						// NullPointerException is caught below and nothing is stored.
						eqPresetData.setPresetName(etContent.getText().toString());
						EqualizerPresetDB.insertPresetDb(getActivity(), eqPresetData);
						
						// 리스너 호출
						if (msgListener != null) {
							// The listener is told only after insertPresetDb returned without
							// throwing.
							try {
								((BaseMessageListener.EqPresetMessageListener)msgListener).setPreset(eqPresetData);
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			});
			
			Dialog dialog = builder.create();
			return dialog;
		}
		case EQ_PRESET: {
			// EQ Preset Dialog...
			View layout = inflater.inflate(R.layout.dialog_preset_select, null);
			final ListView lv = (ListView)layout.findViewById(R.id.lv_dialog_presets);
			ArrayList<EqPresetsData> tArrDevicePreset = new ArrayList<EqPresetsData>();
			
			// With 5 bands the whole list comes from the database. Otherwise personal presets go
			// in front of the device presets.
			if (mNumberOfBands == 5) {
				tArrDevicePreset = EqualizerPresetDB.getEqPresetListDb(getActivity());
			} else {
				// 개인 프리셋을 기기 프리셋 목록 앞에 추가
				ArrayList<EqPresetsData> arrPreset = EqualizerPresetDB.getEqMyPresetListDb(getActivity());
				if (arrPreset.size() > 0) {
					for (int i = 0; i < arrPreset.size(); i++) {
						// Inserting each item at index 0 reverses their order. Personal [A, B]
						// with device [D] gives [B, A, D]. The list from setArrayDevicePresetData
						// is modified in place, and each onCreateDialog call prepends again.
						arrDevicePreset.add(0, arrPreset.get(i));
					}
				}
				tArrDevicePreset = arrDevicePreset;
			}
			
			final BaseAdapter adapter = new PresetDialogAdapter(getActivity(), R.layout.adapter_preset_dialog, tArrDevicePreset);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 리스너 호출
					if (msgListener != null) {
						try {
							((BaseMessageListener.EqPresetMessageListener)msgListener).setPreset((EqPresetsData)adapter.getItem(position));
						} catch (Exception e) {
							Logger.error(e);
						}
					}
					
					// Closes whether or not the listener call succeeded.
					dismiss();
				}
			});
			
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			builder.setView(layout);
			builder.setTitle("PRESETS");
			builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			Dialog alertDialog = builder.create();
			return alertDialog;
		}
		default:
			return null;
		}
	}
	
	
	/**
	 * 대화상자에 저장 될 EQ Preset data 설정
	 * @param data EQ Preset data
	 */
	public void setEqPresetData(EqPresetsData data) {
		this.eqPresetData = data;
	}
	
	/**
	 * 대화상자 타입설정
	 * @param type
	 * 0: 생성, 1: 선택
	 */
	public void setType(int type) {
		this.dialogType = type;
	}
	
	/**
	 * 리스너 설정
	 * @param listener
	 */
	public void setListener(BaseMessageListener.MessageListener listener) {
		this.msgListener = listener;
	}
	
	/**
	 * MY Preset을 불러오기 위한 Device Presets List
	 * @param list
	 */
	public void setArrayDevicePresetData(ArrayList<EqPresetsData> list) {
		this.arrDevicePreset = list;
	}
	
	/**
	 * 밴드 수 설정
	 * @param numberOfBands
	 */
	public void setNumberOfBands(int numberOfBands) {
		this.mNumberOfBands = numberOfBands;
	}
	
}
