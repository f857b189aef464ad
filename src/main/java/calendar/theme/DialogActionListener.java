/*
 * Forwards a dialog click to ListPickerDialog.dispatchActionClick, passing the host and action id
 * fixed at construction along with the clicked DialogInterface and the index the dialog reports.
 */
package calendar.theme;

import android.content.DialogInterface;

public final class DialogActionListener
  implements DialogInterface.OnClickListener
{
  public final ListPickerDialog host;
  public final int actionId;
  
  public DialogActionListener(ListPickerDialog paramListPickerDialog, int paramInt)
  {
    this.host = paramListPickerDialog;
    this.actionId = paramInt;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    ListPickerDialog.dispatchActionClick(this.host, this.actionId, paramDialogInterface, paramInt);
  }
}
